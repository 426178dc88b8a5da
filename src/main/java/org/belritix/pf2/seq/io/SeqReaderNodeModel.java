/*
 * Reads a sequence file with BioJava and emits one row per sequence, holding its name, its length
 * and the sequence itself as a custom cell. The path comes from a setting that may be a URL or a
 * plain path. Configure checks that the file is readable and announces the three-column spec.
 * Execute builds the same spec, picks a RichSequenceIterator through RSI from the format and
 * alphabet settings, and streams the records into a data container. The three settings models are
 * saved, validated and loaded together under fixed keys, which the public create methods share
 * with any dialog that calls them.
 */
package org.belritix.pf2.seq.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import net.sf.picard.io.IoUtil;

import org.biojavax.SimpleNamespace;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequenceIterator;
import org.biojavax.bio.seq.io.EMBLFormat;
import org.biojavax.bio.seq.io.FastaFormat;
import org.biojavax.bio.seq.io.GenbankFormat;
import org.biojavax.bio.seq.io.INSDseqFormat;
import org.biojavax.bio.seq.io.RichSequenceFormat;
import org.biojavax.bio.seq.io.UniProtFormat;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.belritix.pf2.seq.SequenceDataCell;

/**
 * This is the model implementation of FastaReader.
 */
public class SeqReaderNodeModel extends NodeModel {
	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(SeqReaderNodeModel.class);

	/**
	 * Constructor for the node model.
	 */
	protected SeqReaderNodeModel() {

		// no incoming port and one outgoing port
		super(0, 1);
	}

	/**
	 * Settings keys; a dialog reaches these values only because the create methods below reuse the
	 * same keys.
	 */
	private static final String FAR_NAME = "far_name";
	private static final String FAR_FILEFORMAT = "far_ff";
	private static final String FAR_ALPHABETH = "far_alph";
	
	/**
	 * Each field is built by its public factory method, so a dialog's models and these read and
	 * write the same entries; defaults are an empty path, FASTA and DNA.
	 */
	private final SettingsModelString m_fpname = createFAR_fpname();
	private final SettingsModelString m_fformat = createFileFormat();
	private final SettingsModelString m_alphabet = createAlphabet();

	/**
	 * {@inheritDoc}
	 * @throws InvalidSettingsException 
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws Exception {

		// Create new table
		DataColumnSpec[] allColSpecs = new DataColumnSpec[3];
		// Columns are filled out of index order, but the resulting spec is seqName, seqLength,
		// sequence, which is the order the row cells below must follow; configure builds the
		// identical spec so the produced table matches what was announced.
		allColSpecs[2] = new DataColumnSpecCreator("sequence", SequenceDataCell.TYPE)
				.createSpec();
		allColSpecs[0] = new DataColumnSpecCreator("seqName", StringCell.TYPE)
				.createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("seqLength", IntCell.TYPE)
				.createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		BufferedDataContainer container = exec.createDataContainer(outputSpec);

		// The path setting is tried as a URL first, so a value like file:/data/x.fa becomes a File
		// through its URI, while a plain path such as /data/x.fa throws MalformedURLException and
		// is used as given.
		String m_fpName = m_fpname.getStringValue();
		LOGGER.info("reading file: "+m_fpName);
		File f_fpName;
		try {
			URL newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (MalformedURLException e) {
			f_fpName = new File(m_fpName);
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		}
		// Fails the node before any reader is opened when the file is missing or not readable.
		IoUtil.assertFileIsReadable(f_fpName);
		FileReader fp = new FileReader(f_fpName);
		
		LOGGER.info("reading sequence file: "+m_fpname.getStringValue());

		String form = m_fformat.getStringValue();
		String alphabet = m_alphabet.getStringValue();

		BufferedReader br = new BufferedReader(fp);
		int i = 0;
		RichSequence refRSequence = null;
		// RSI matches format and alphabet names case-insensitively; with the defaults FASTA and
		// DNA it returns the readFastaDNA iterator.
		RichSequenceIterator rsi = RSI(br, form, alphabet);
		try {
			while (rsi.hasNext()) {
				// check if the execution monitor was canceled
				exec.checkCanceled();

				// this number is used in the RowKey to make the entry unique
				RowKey key = new RowKey("Row " + i);
				// Keys run Row 0, Row 1 and so on from the counter, and the same text is reported
				// as progress; the counter advances only after its row has been added.
				exec.setProgress("Row " + i);
			
				// A parse failure is logged and rethrown as InvalidSettingsException that names
				// the chosen format and alphabet and the zero-based record index, so the message
				// points the user at those two settings.
				try {
					refRSequence = rsi.nextRichSequence();
				} catch (Exception e) {
					LOGGER.error("Check data Type\nError at Row" + i + "\n" + e);
					throw new InvalidSettingsException("Check data Type (" + form
							+ ", " + alphabet + ")\nError at Row" + i + "\n" + e);
				}
				// The same name fills the name column and is passed into the custom sequence cell.
				String seqName = refRSequence.getName();
			
				LOGGER.info("reading: "+seqName+" "+refRSequence.length());
				// Cells for the table
				SequenceDataCell seqCell = new SequenceDataCell(seqName,refRSequence);
				StringCell seqNameCell = new StringCell(seqName);
				IntCell seqLenCell = new IntCell(refRSequence.length());

				// add the cells to a data row to be added to the output data
				// container
				container.addRowToTable(new DefaultRow(key, new DataCell[] {
						seqNameCell, seqLenCell, seqCell }));
				i++;
			}
		} finally {
			// Both readers are closed even when cancellation or a parse error ends the loop; the
			// container is closed only on normal completion.
			br.close();
			fp.close();
		}

		// The container must be closed before getTable is called.
		container.close();
		BufferedDataTable out = container.getTable();

		return new BufferedDataTable[] { out };
	}

	/**
	 * Creates a {@link RichSequenceIterator} for the given reader, format
	 * name and alphabet.
	 * 
	 * @param br
	 * @param name
	 * @param alphabet
	 * @return the iterator, or null if the format/alphabet combination is unknown
	 */
	public static RichSequenceIterator RSI(BufferedReader br, String name,
			String alphabet) {
		// Every iterator gets the same fixed namespace for the sequences it creates. UniProt is
		// tested first, so the alphabet is ignored for it; the other four formats each need DNA,
		// RNA or protein, and any other name or alphabet falls through to null.
		SimpleNamespace ns = new SimpleNamespace("MTBGB");
		if (name.equalsIgnoreCase("uniprot")) {
			return RichSequence.IOTools.readUniProt(br, ns);
		}
		if (alphabet.equalsIgnoreCase("DNA")) {
			if (name.equalsIgnoreCase("genbank")) {
				return RichSequence.IOTools.readGenbankDNA(br, ns);
			}
			if (name.equalsIgnoreCase("fasta")) {
				return RichSequence.IOTools.readFastaDNA(br, ns);
			}
			if (name.equalsIgnoreCase("embl")) {
				return RichSequence.IOTools.readEMBLDNA(br, ns);
			}
			if (name.equalsIgnoreCase("INSDseq")) {
				return RichSequence.IOTools.readINSDseqDNA(br, ns);
			}
		}
		if (alphabet.equalsIgnoreCase("RNA")) {
			if (name.equalsIgnoreCase("genbank")) {
				return RichSequence.IOTools.readGenbankRNA(br, ns);
			}
			if (name.equalsIgnoreCase("fasta")) {
				return RichSequence.IOTools.readFastaRNA(br, ns);
			}
			if (name.equalsIgnoreCase("embl")) {
				return RichSequence.IOTools.readEMBLRNA(br, ns);
			}
			if (name.equalsIgnoreCase("INSDseq")) {
				return RichSequence.IOTools.readINSDseqRNA(br, ns);
			}
		}

		if (alphabet.equalsIgnoreCase("protein")) {
			if (name.equalsIgnoreCase("genbank")) {
				return RichSequence.IOTools.readGenbankProtein(br, ns);
			}
			if (name.equalsIgnoreCase("fasta")) {
				return RichSequence.IOTools.readFastaProtein(br, ns);
			}
			if (name.equalsIgnoreCase("embl")) {
				return RichSequence.IOTools.readEMBLProtein(br, ns);
			}
			if (name.equalsIgnoreCase("INSDseq")) {
				return RichSequence.IOTools.readINSDseqProtein(br, ns);
			}
		}
		return null;
	}

	/**
	 * get the RichSequenceFormat according to the specified format name
	 * 
	 * @param name
	 *            a String containing the Format name
	 * @return a RichSequenceFormat
	 */
	public static RichSequenceFormat formatForName(String name)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Known names match case-insensitively; any other value is treated as a fully qualified
		// class name, loaded reflectively and instantiated, so a class that is not a
		// RichSequenceFormat fails with ClassCastException.
		Object format;
		if (name.equalsIgnoreCase("fasta")) {
			format = new FastaFormat();
		} else if (name.equalsIgnoreCase("genbank")) {
			format = new GenbankFormat();

		} else if (name.equalsIgnoreCase("uniprot")) {
			format = new UniProtFormat();
		} else if (name.equalsIgnoreCase("embl")) {
			format = new EMBLFormat();
		} else if (name.equalsIgnoreCase("INSDseq")) {
			format = new INSDseqFormat();
		} else {
			Class formatClass = Class.forName(name);
			format = (RichSequenceFormat) formatClass.newInstance();
		}
		return (RichSequenceFormat) format;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void reset() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
			throws InvalidSettingsException {
		// Resolves the path the same way execute does, so a bad path is reported when the node is
		// configured rather than when it runs.
		String m_fpName = m_fpname.getStringValue();
		LOGGER.info("reading file: "+m_fpName);
		URL newURL = null;
		File f_fpName = null;
		try {
			newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (IllegalArgumentException e2) {
			throw new InvalidSettingsException("URIs are not supported");
		} catch (MalformedURLException e1) {
			f_fpName = new File(m_fpName);
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		}
		IoUtil.assertFileIsReadable(f_fpName);
		
		// Create new table
		DataColumnSpec[] allColSpecs = new DataColumnSpec[3];
		allColSpecs[2] = new DataColumnSpecCreator("sequence", SequenceDataCell.TYPE)
				.createSpec();
		allColSpecs[0] = new DataColumnSpecCreator("seqName", StringCell.TYPE)
				.createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("seqLength", IntCell.TYPE)
				.createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
		
		return new DataTableSpec[] { outputSpec };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		// Save, validate and load all handle the same three models, each under its own key, so the
		// order among them does not matter.
		m_alphabet.saveSettingsTo(settings);
		m_fformat.saveSettingsTo(settings);
		m_fpname.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		m_alphabet.loadSettingsFrom(settings);
		m_fformat.loadSettingsFrom(settings);
		m_fpname.loadSettingsFrom(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		m_alphabet.validateSettings(settings);
		m_fformat.validateSettings(settings);
		m_fpname.validateSettings(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {
	}

	/**
	 * Defaults are an empty path, FASTA format and DNA alphabet; the format and alphabet strings
	 * must match names that RSI recognises.
	 */
	public static SettingsModelString createFAR_fpname() {
		return new SettingsModelString(FAR_NAME, "");
	}
	public static SettingsModelString createFileFormat() {
		return new SettingsModelString(FAR_FILEFORMAT, "FASTA");
	}
	public static SettingsModelString createAlphabet() {
		return new SettingsModelString(FAR_ALPHABETH,"DNA");
	}
}
