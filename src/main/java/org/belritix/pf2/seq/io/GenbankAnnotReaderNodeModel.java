package org.belritix.pf2.seq.io;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import net.sf.picard.io.IoUtil;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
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

/**
 * Reads a GenBank flat file into rows of Locus, Feature, SubFeature and Value. It writes one row
 * per keyword or qualifier, and skips the sequence after ORIGIN.
 */
public class GenbankAnnotReaderNodeModel extends NodeModel {

	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(GenbankAnnotReaderNodeModel.class);

	/** settings key for a count value (package visibility). */
	static final String CFGKEY_COUNT = "Count";

	/** initial default count value. */
	static final int DEFAULT_COUNT = 100;

	/** value column start in the header part of a record. */
	static final int twelve = 12;
	/** value column start in the FEATURES part of a record. */
	static final int tone = 21;// two ten one

	/**
	 * Settings key for the input path, shared with the dialog through createInFile.
	 */
	private static final String FP_NAME = "FPNAME";

	/** no input port, one output port.
	 */
	protected GenbankAnnotReaderNodeModel() {
		// A source node: no input port, one output table.
		super(0, 1);
	}

	@Override
	protected BufferedDataTable[] execute (final BufferedDataTable[] inData,
			final ExecutionContext exec) throws Exception {

		LOGGER.info("Starting GenbankAnnotReader");

		// the data table spec of the single output table,
		// the table will have four columns:
		DataColumnSpec[] allColSpecs = new DataColumnSpec[4];
		// These four columns must stay identical to the spec returned by configure.
		allColSpecs[0] = 
			new DataColumnSpecCreator("Locus", StringCell.TYPE).createSpec();
		allColSpecs[1] = 
			new DataColumnSpecCreator("Feature", StringCell.TYPE).createSpec();
		allColSpecs[2] = 
			new DataColumnSpecCreator("SubFeature", StringCell.TYPE).createSpec();
		allColSpecs[3] = 
			new DataColumnSpecCreator("Value", StringCell.TYPE).createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		// the execution context will provide us with storage capacity, in this
		// case a data container to which we will add rows sequentially
		// Note, this container can also handle arbitrary big data tables, it
		// will buffer to disc if necessary.
		BufferedDataContainer container = exec.createDataContainer(outputSpec);
		String m_fpName= m_FP.getStringValue();

		LOGGER.info("GenbanAnnotReader: reading: " + m_fpName);

		File f_fpName;
		try {
			// The setting may be a URL or a plain path. A string that is not a URL is taken as a
			// path.
			URL newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		} catch (MalformedURLException e) {
			f_fpName = new File(m_fpName);
		}
		// Fails before opening the file if the path is missing or unreadable.
		IoUtil.assertFileIsReadable(f_fpName);

		// Open the file
		FileInputStream fstream;
		fstream = new FileInputStream(f_fpName);

		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		String id = "";
		String feature = "";
		String subfeature = "";
		String value = "";
		String firstChars="";
		// The column where values start: 12 in the header, 21 after FEATURES. It goes back to 12
		// at each "//".
		int tabPos = GenbankAnnotReaderNodeModel.twelve;
		int charLen = 0;
		// False while a parsed feature, subfeature and value are waiting to be written as a row.
		Boolean written=false;
		Boolean seqPart=false;
		int currentRow= 0;
		try {
			while ((strLine = br.readLine()) != null)   {
				exec.checkCanceled();
				// Counts every input line, including skipped ones. Row keys come from this count, so
				// keys have gaps.
				exec.setProgress(" processing row "+ ++currentRow);
				charLen = strLine.length(); // an ASCII file...
				// Only lines longer than tabPos+1 refresh firstChars. A short non-blank line keeps the
				// firstChars of the line before it.
				if (charLen > tabPos + 1) {
					firstChars = strLine.substring(0,tabPos).trim();
				} else {	
					// next (empty) line
					if (strLine.trim().length()==0){
						// Blank lines are skipped here, so substring(0, 1) below never sees an empty
						// line.
						continue;
					}
				}
				// Text in column 0 means a top-level keyword line, such as LOCUS, DEFINITION,
				// FEATURES, ORIGIN or "//".
				if (!strLine.substring(0, 1).equals(" ")) {

					// Splits on runs of spaces, so strA[0] is the keyword.
					String[] strA = strLine.split("[ ]+");
					if (strA[0].equals("//") ) {
					
						if (!written) {
							// write previous part if any
							writeLine(container, id, feature,
									subfeature, value,
									currentRow);
							written=true;
						}
						id="";
						feature=""; subfeature="";value="";
						// The record has ended. Go back to header columns and leave sequence mode for
						// the next record.
						tabPos = GenbankAnnotReaderNodeModel.twelve;
						seqPart=false;
						continue;
					}						
					// Between ORIGIN and "//", keyword lines are ignored.
					if (seqPart==true)  continue;

					// The sequence section starts here. The pending row is written first, and the
					// sequence lines are never written.
					if (strA[0].equals("ORIGIN")) {
								
						seqPart=true;
						if (!written) {
							// write previous part if any
							writeLine(container, id, feature,
									subfeature, value,
									currentRow);
							written=true;
						}
						continue;
					}
					if (strA[0].equals("LOCUS")) {
						// Needs a second token, the locus name, which fills the Locus column until the
						// next LOCUS line.
						id = strA[1];
						written=false; // do not write
					} else {
						// write previous part if any
						writeLine(container, id, feature,
								subfeature, value,
								currentRow);
						written=true;
					}
					if (strA[0].equals("FEATURES")){
						// Set before the value is taken, so the FEATURES line is read from column 21.
						tabPos = GenbankAnnotReaderNodeModel.tone;
					}
					feature = strA[0];
					subfeature="";
					// Keeps the raw text from column tabPos without trimming, unlike subfeature
					// values.
					value=strLine.substring(tabPos);
					written=false; // adjust
					continue;
				}

				//  management of subfeatures
				if (firstChars.length()>0) {
					// An indented line with text before column tabPos starts a new subfeature, for
					// example ORGANISM, or a feature key under FEATURES.
					if (seqPart==true)  continue;
					if (!written) {
						// write previous part if any
						writeLine(container, id, feature,
								subfeature, value,
								currentRow);
						written=true;
					}

					subfeature=firstChars;
					value=strLine.substring(tabPos).trim();
					written=false; // adjust

				} else {
					if (seqPart==true)  continue;

					// aggregate continuation lines into the current value, one space apart
					value+=" "+strLine.substring(tabPos).trim();
					written=false;
				}
			
			}   
		} finally {
			//Close the input stream
			in.close();
			br.close();
			fstream.close();
		}
		// once we are done, we close the container and return its table
		container.close();
		BufferedDataTable out = container.getTable();
		return new BufferedDataTable[]{out};
	}

	/**
	 * Writes one output row. Its key is "Row" plus the zero-based number of the line that caused
	 * the write. At most one row is written per input line, so keys stay unique.
	 */
	private void writeLine(BufferedDataContainer container, String id,
			String feature, String subfeature, String value,
			int currentRow) {
		DataCell[] cells = new DataCell[4];
		cells[0]= new StringCell(id);
		cells[1]= new StringCell(feature);
		cells[2]= new StringCell(subfeature);
		cells[3]= new StringCell(value);
		DataRow row_out = new DefaultRow(
				new RowKey("Row" + (currentRow-1)).toString(), cells);

		container.addRowToTable(row_out);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void reset() {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
	throws InvalidSettingsException {
		// the data table spec of the single output table,
		// the table will have four columns:
		DataColumnSpec[] allColSpecs = new DataColumnSpec[4];
		allColSpecs[0] = 
			new DataColumnSpecCreator("Locus", StringCell.TYPE).createSpec();
		allColSpecs[1] = 
			new DataColumnSpecCreator("Feature", StringCell.TYPE).createSpec();
		allColSpecs[2] = 
			new DataColumnSpecCreator("SubFeature", StringCell.TYPE).createSpec();
		allColSpecs[3] = 
			new DataColumnSpecCreator("Value", StringCell.TYPE).createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
		
		
		// Resolves the path the same way execute does, so configure fails early on the same files.
		String m_fpName= m_FP.getStringValue();

		LOGGER.info("GenbanAnnotReader: reading: " + m_fpName);

		File f_fpName;
		try {
			URL newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		} catch (MalformedURLException e) {
			f_fpName = new File(m_fpName);
		}
		
		// With the default empty path, configure fails until a file is chosen.
		IoUtil.assertFileIsReadable(f_fpName);


		
		return new DataTableSpec[]{outputSpec};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		m_FP.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
	throws InvalidSettingsException {
		m_FP.loadSettingsFrom(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
	throws InvalidSettingsException {
		m_FP.validateSettings(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
	CanceledExecutionException {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
	CanceledExecutionException {
		// nothing to do
	}

	/** the input file name setting. */
	final SettingsModelString m_FP = createInFile();

	/**
	 * @return the filename param.
	 */
	public static SettingsModelString createInFile() {
		// The key and the empty default must match between the dialog and the model.
		return new SettingsModelString(FP_NAME, "");
	}
}
