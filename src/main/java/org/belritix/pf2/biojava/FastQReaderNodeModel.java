/*
 * Reads a FASTQ file, which may be gzip- or zip-compressed, and turns each read into a row of
 * description, sequence, quality string and quality sum. createFastqReader picks the BioJava
 * reader from the type setting. execute resolves the path, opens and unpacks the stream, and stops
 * early when the row limit is reached. configure checks that the path is set and readable and
 * builds the same four-column spec as execute. The path, type and limit settings come from static
 * create methods that the dialog also calls.
 */
package org.belritix.pf2.biojava;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import net.sf.picard.io.IoUtil;

import org.biojava.bio.program.fastq.Fastq;
import org.biojava.bio.program.fastq.FastqReader;
import org.biojava.bio.program.fastq.IlluminaFastqReader;
import org.biojava.bio.program.fastq.SangerFastqReader;
import org.biojava.bio.program.fastq.SolexaFastqReader;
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
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of FastQReader. Filename selector for local
 * files
 */
public class FastQReaderNodeModel extends NodeModel {

	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(FastQReaderNodeModel.class);

	// the settings key which is used to retrieve and
	// store the settings (from the dialog or from a settings file)
	private static final String FQR_FPNAME = "FQR_fpname";
	/**
	 * Key for the quality encoding chosen in the dialog's button group.
	 */
	private static final String FQR_TYPE = "FQR_type";

	private final SettingsModelString m_fpname = createFQR_fpname();
	private final SettingsModelString m_type = createFQR_type();

	/**
	 * Constructor for the node model.
	 */
	protected FastQReaderNodeModel() {

		// No input ports and one output table.
		super(0, 1);

	}

	/**
	 * Matching is exact and case-sensitive. Sanger and Solexa get their own readers, while
	 * Illumina, the empty default type or any other text gets the Illumina reader.
	 */
	private static FastqReader createFastqReader(String type) {
		FastqReader reader;

		if (type.equals("Sanger")) {
			reader = new SangerFastqReader();
		} else if (type.equals("Solexa")) {
			reader = new SolexaFastqReader();
		} else {
			// defaults to Illumina; 
			reader = new IlluminaFastqReader();
		}
		return reader;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws IOException,
			InvalidSettingsException, MalformedURLException,
			CanceledExecutionException {

		LOGGER.info("Reading file: " + m_fpname.getStringValue());

		// Column order here must match both the cells added for each row and the spec built in
		// configure.
		DataColumnSpec[] allColSpecs = new DataColumnSpec[4];
		allColSpecs[0] = new DataColumnSpecCreator("ClusterID",
				StringCell.TYPE).createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("Sequence",
				StringCell.TYPE).createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("QualityString",
				StringCell.TYPE).createSpec();
		allColSpecs[3] = new DataColumnSpecCreator("QualitySum",
				IntCell.TYPE).createSpec();

		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		BufferedDataContainer container = exec.createDataContainer(outputSpec);

		FastqReader reader = createFastqReader(m_type.getStringValue());

		LOGGER.info("reading file: " + m_fpname.getStringValue());

		URL newURL = null;

		File fp;

		// A value that parses as a URL is turned into a File through its URI. A plain path or a
		// URI syntax error falls back to treating the text as a plain path.
		try {
			newURL = new URL(m_fpname.getStringValue());
			fp = new File(newURL.toURI());
		} catch (URISyntaxException | MalformedURLException e) {
			fp = new File(m_fpname.getStringValue());
		}

		// Stops before any stream is opened if the file fails the library's readability check.
		IoUtil.assertFileIsReadable(fp);

		InputStream inputStream = null;
		InputStream unpackedStream = null;

		exec.checkCanceled();

		// Zero or less means no limit. For example, a limit of 2 keeps Row 0 and Row 1 and stops
		// when a third read appears.
		int maxRows = this.m_limit.getIntValue();

		try {
			inputStream = new FileInputStream(fp);
			// Names ending in "gz" are read through GZIP decompression, names ending in "zip" from
			// the archive's first entry; any other name is read as is.
			if (fp.getName().endsWith("zip")) {
				// Only the first entry of a zip archive is read; later entries are ignored.
				unpackedStream = new ZipInputStream(inputStream);
				((ZipInputStream) unpackedStream).getNextEntry();
				inputStream = unpackedStream;
			} else if (fp.getName().endsWith("gz")) {
				unpackedStream = new GZIPInputStream(inputStream);
				inputStream = unpackedStream;
			}
			
			int count = 0;
			for (Fastq fastq : reader.read(inputStream)) {
				// The limit is checked only after the next read has been parsed, so the warning
				// appears only if the file holds more reads than the limit.
				if ((maxRows > 0) && (count >= maxRows)) {
					setWarningMessage("Not all rows have been read");
					break;
				}
				RowKey key = new RowKey("Row " + count);
				exec.setProgress("Row " + count);

				// The sum adds raw character codes, not decoded scores: quality IIJ gives 73 + 73
				// + 74 = 220.
				int qsum = 0;
				String qualStr = fastq.getQuality();
				for (int i = 0; i < qualStr.length(); i++) {
					qsum += qualStr.charAt(i);
				}
				DataCell seqCell = new StringCell(fastq.getSequence());
				DataCell qualCell = new StringCell(fastq.getQuality());
				// The description line fills the ClusterID column.
				DataCell idCell = new StringCell(fastq.getDescription());
				DataCell qSumCell = new IntCell(qsum);

				container.addRowToTable(new DefaultRow(key, new DataCell[] {
						idCell, seqCell, qualCell, qSumCell }));

				count++;
			}
			LOGGER.info("finished reading, read " + count + " entires");
		} catch (IOException e) {
			// On a read error the stream and container are closed, and the failure is reported as
			// a settings problem that names the file.
			LOGGER.error(e);
			inputStream.close();// in case of errors
			container.close();
			throw new InvalidSettingsException("Problem reading file: "
					+ m_fpname.getStringValue() + "\n" + e);
		}

		// On the normal path the stream is closed, then the container, before its table is taken.
		inputStream.close();
		container.close();

		BufferedDataTable out = container.getTable();
		return new BufferedDataTable[] { out };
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

		// The path is resolved as in execute: a plain path falls back to a File.
		String m_fpName = m_fpname.getStringValue();
		File f_fpName;

		try {
			URL newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		} catch (MalformedURLException e) {
			f_fpName = new File(m_fpName);
		}
		// The empty check runs after the path is resolved but before the readability check, so an
		// unset path gives the Filename is empty message.
		if (m_fpname.getStringValue().equals("")) {
			throw new InvalidSettingsException("Filename is empty");
		}
		// check if the file can be read
		IoUtil.assertFileIsReadable(f_fpName);

		DataColumnSpec[] allColSpecs = new DataColumnSpec[4];
		allColSpecs[0] = new DataColumnSpecCreator("ClusterID",
				StringCell.TYPE).createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("Sequence",
				StringCell.TYPE).createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("QualityString",
				StringCell.TYPE).createSpec();
		allColSpecs[3] = new DataColumnSpecCreator("QualitySum",
				IntCell.TYPE).createSpec();

		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		return new DataTableSpec[] { outputSpec };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {

		// Each model writes under its own key, so the order of these calls does not matter.
		m_fpname.saveSettingsTo(settings);
		m_type.saveSettingsTo(settings);
		m_limit.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
			throws InvalidSettingsException {

		// The framework calls this only after validateSettings has accepted the same settings.
		m_fpname.loadSettingsFrom(settings);
		m_type.loadSettingsFrom(settings);
		m_limit.loadSettingsFrom(settings);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		// Fails if any of the three keys is missing or of the wrong type.
		m_fpname.validateSettings(settings);
		m_type.validateSettings(settings);
		m_limit.validateSettings(settings);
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
	 * An empty default type falls through to the Illumina reader in createFastqReader.
	 */
	public static SettingsModelString createFQR_type() {
		return new SettingsModelString(FQR_TYPE, "");
	}

	static SettingsModelString createFQR_fpname() {
		return new SettingsModelString(FQR_FPNAME, "");
	}

	private static final String LIMIT = "LIMIT";
	/**
	 * Declared after the other fields but still set when the model is constructed. The dialog
	 * builds its own copy through createLimit.
	 */
	SettingsModelInteger m_limit = createLimit();
	
	public static SettingsModelInteger createLimit() {
		// The default of 0 reads every record.
		return new SettingsModelInteger(LIMIT, 0);
	}

}
