package org.belritix.pf2.tools.io;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.picard.io.IoUtil;
import net.sf.samtools.SAMFileReader;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.util.StringUtil;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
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
 * This is the model implementation of SAMReader.
 */
public class SAMReaderNodeModel extends NodeModel {

	/** the logger instance. */
	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(SAMReaderNodeModel.class);

	/** the settings key which is used to retrieve and 
		store the settings (from the dialog or from a settings file)    
		 (package visibility to be usable from the dialog). */
	static final String CFGKEY_COUNT = "Count";

	/** the default count value. */
	static final int DEFAULT_COUNT = 100;

	/**
	 * Settings keys. Renaming either one stops settings saved under the old key from loading.
	 */
	private static final String FP_NAME = "FP_NAME";
	private static final String LIMIT = "LIMIT";

	/** the settings models. */
	SettingsModelString m_FP = createFP();

	SettingsModelInteger m_limit = creatLimit();

	/**
	 * Constructor for the node model.
	 */
	protected SAMReaderNodeModel() {
		// No input ports and two output ports: port 0 holds one row per read, port 1 holds the
		// non-empty header lines.
		super(0, 2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws Exception {

		LOGGER.info("SAM/BAM reader");

		DataTableSpec outputSpec = getOutSpecs();
		BufferedDataContainer container = exec.createDataContainer(outputSpec);

		
		
//ajout pour exporter les headers
		
		DataColumnSpec[] commentColSpecs = new DataColumnSpec[1];
		commentColSpecs[0] = new DataColumnSpecCreator("comment",
				StringCell.TYPE).createSpec();
		DataTableSpec commentSpec = new DataTableSpec(commentColSpecs);
		BufferedDataContainer commentContainer = exec
				.createDataContainer(commentSpec);
//fin ajout

		String m_fpName = m_FP.getStringValue();

		LOGGER.info("reading file: " + m_fpName);

		
		// If the given input is a URL, create a file from it.
		File f_fpName = null;
		// A string that parses as a URL is turned into a file through its URI. A string that is
		// not a URL, or whose URL is not a valid URI, is used as a plain path.
		try {
			// Test if input is a URL
			URL newURL = new URL(m_fpName);
			// Create a file from the URL
			f_fpName = new File(newURL.toURI());
		} catch (URISyntaxException e) {
			// Keep file as is
			f_fpName = new File(m_fpName);
		} catch (MalformedURLException e) {
			// Keep file as is
			f_fpName = new File(m_fpName);
		}

		IoUtil.assertFileIsReadable(f_fpName);
		SAMFileReader reader = new SAMFileReader(IoUtil
				.openFileForReading(f_fpName));

		try {
			//remonter l'header(comments)
			String headerStr = reader.getFileHeader().getTextHeader();
			// If the header contains "\r\n", it is split on "\r\n". If it contains only "\r", it is
			// split on "\r". Otherwise it is split on "\n". Empty pieces are dropped below, so blank
			// lines never become rows.
			String lineTerm="";
			if(headerStr.indexOf('\r') >= 0){
				if(headerStr.indexOf("\r\n") >= 0)
					lineTerm="\r\n";
				else
					lineTerm="\r";
			}else{
				lineTerm="\n";
			}
			String[] headerArr= headerStr.split(lineTerm);
		
			// Comment rows are keyed Row0, Row1 and so on, counting only the lines that were kept.
			int rowCount = 0;
			for (int i=0;i<headerArr.length;i++) {
				if (headerArr[i].length()>0){
				DataCell[] cells = new DataCell[1];
				cells[0] = new StringCell(headerArr[i]);
				DataRow row_out = new DefaultRow(new RowKey("Row" + (rowCount++)),
						cells);
				commentContainer.addRowToTable(row_out);
				}
			}
		
		
			int maxRows = m_limit.getIntValue();
			int currentRow = 0;

			// main loop over the reads in one bam file
			for (SAMRecord record : reader) {
				// Open a new record if maximum number of rows is not reach.
				if (maxRows > 0 && currentRow >= maxRows) {
					setWarningMessage("Not all rows have been read");
					break;
				}

				// Check if there is a user cancel request.
				exec.checkCanceled();
				exec.setProgress(" processing row " + (++currentRow));

				// The cell order must match the column order in getOutSpecs. Index 11 is the list of
				// optional tags.
				DataCell[] cells = new DataCell[12];

				// assign cell values
				cells[0] = new StringCell(record.getReadName());
				cells[1] = new IntCell(record.getFlags());
				cells[2] = new StringCell(record.getReferenceName());// refSeqName
				cells[3] = new IntCell(record.getAlignmentStart());
				cells[4] = new IntCell(record.getMappingQuality());
				cells[5] = new StringCell(record.getCigarString());
				cells[6] = new StringCell(record.getMateReferenceName());
				cells[7] = new IntCell(record.getMateAlignmentStart());
				cells[8] = new IntCell(record.getInferredInsertSize());
				cells[9] = new StringCell(record.getReadString());
				cells[10] = new StringCell(record.getBaseQualityString());

				List<SAMRecord.SAMTagAndValue> attributes=record.getAttributes();
				//optional Attribut
				//accéder à la liste des attributs puis pour chacun d'entre cd construire une liste de datacell et la rajouter sous forme d'une liste de datacell
				Iterator<SAMRecord.SAMTagAndValue> attrIter;
				int colLength = attributes.size();
				attrIter = attributes.iterator();
				ArrayList<DataCell> coll = new ArrayList<DataCell>(colLength);
				DataCell c;
				while(attrIter.hasNext()){
					SAMRecord.SAMTagAndValue entry = attrIter.next();
				
					c= new StringCell(formatTagValue(entry.tag, entry.value));
				
					coll.add(c);
				}
				// The list is empty when the record carries no optional tags.
				cells[11]=CollectionCellFactory.createListCell(coll);
				// currentRow was already incremented above, so subtracting 1 makes keys start at Row0.
				DataRow row_out = new DefaultRow(
						new RowKey("Row" + (currentRow - 1)).toString(), cells);
				container.addRowToTable(row_out);

			}//fin main loop
		} finally {
			reader.close();
		}
		
		container.close();
		commentContainer.close();
		//pour la sortie rajouter la sortie des cooments frère de container
		return new BufferedDataTable[] { container.getTable(), commentContainer.getTable() };
	}

	private DataTableSpec getOutSpecs() {
		// There are 12 columns. Their order and types must match the cells filled in execute.
		DataColumnSpec[] allColSpecs = new DataColumnSpec[12];
		allColSpecs[0] = new DataColumnSpecCreator("Read Header",
				StringCell.TYPE).createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("flag", IntCell.TYPE)
				.createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("ref Seq name",
				StringCell.TYPE).createSpec();
		allColSpecs[3] = new DataColumnSpecCreator("start", IntCell.TYPE)
				.createSpec();
		allColSpecs[4] = new DataColumnSpecCreator("mapq", IntCell.TYPE)
				.createSpec();
		allColSpecs[5] = new DataColumnSpecCreator("cigar", StringCell.TYPE)
				.createSpec();
		allColSpecs[6] = new DataColumnSpecCreator("mate reference",
				StringCell.TYPE).createSpec();
		allColSpecs[7] = new DataColumnSpecCreator("mpos", IntCell.TYPE)
				.createSpec();
		allColSpecs[8] = new DataColumnSpecCreator("inferred sequence size",
				IntCell.TYPE).createSpec();
		allColSpecs[9] = new DataColumnSpecCreator("query sequence",
				StringCell.TYPE).createSpec();
		allColSpecs[10] = new DataColumnSpecCreator("query quality",
				StringCell.TYPE).createSpec();
		
		allColSpecs[11] = new DataColumnSpecCreator("optional", 
				ListCell.getCollectionType(StringCell.TYPE)).createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
				return outputSpec;
	}


	// typage selon le type definie dans le sam tag
	private String formatTagValue(final String tag, final Object value)
			throws Exception {
		
		// A null value is written as type Z, giving "tag:Z:null".
		if (value == null || value instanceof String) {
			return tag + ":Z:" + value;
		}else if(value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte ){
				return tag+ ":i:" + value;
		}else if(value instanceof Character){
				return tag+ ":A:" + value;
		}else if(value instanceof Float){
				return tag+ ":f:" + value;
		}else if(value instanceof byte[]){
			return tag + ":H:"
					+ StringUtil.bytesToHexString((byte[]) value);
		}else{
		// Any other value type throws, which aborts execute for the whole file.
		throw new Exception("Unexpected value type for tag " + tag
						+ ": " + value + " of class " + value.getClass().getName());
		}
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

		String m_fpName = m_FP.getStringValue();

		// Check if the input is a URL
		File f_fpName = null;
		try {
			URL newURL = new URL(m_fpName);
			f_fpName = new File(newURL.toURI());
		} catch (URISyntaxException e) {
			f_fpName = new File(m_fpName);
		} catch (MalformedURLException e) {
			f_fpName = new File(m_fpName);
		}

		// An empty name is refused here, before the readability assertion would fail on it.
		if (m_FP.getStringValue().equals(""))
			throw new InvalidSettingsException("Filename is empty");

		// configure fails unless the file is readable, so the node cannot be configured before the
		// file exists.
		IoUtil.assertFileIsReadable(f_fpName);

		// This spec must stay identical to the comment spec built in execute. Otherwise the second
		// port's table will not match what configure announced.
		DataColumnSpec[] commentColSpecs = new DataColumnSpec[1];
		commentColSpecs[0] = new DataColumnSpecCreator("comment",
				StringCell.TYPE).createSpec();
		DataTableSpec commentSpec = new DataTableSpec(commentColSpecs);

		return new DataTableSpec[] { getOutSpecs() , commentSpec};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		// Save, load and validate all cover the same two models. A model added to one of them must
		// be added to all three.
		m_FP.saveSettingsTo(settings);
		m_limit.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		m_FP.loadSettingsFrom(settings);
		m_limit.loadSettingsFrom(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		m_FP.validateSettings(settings);
		m_limit.validateSettings(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {
		// Everything handed to output ports is loaded automatically (data
		// returned by the execute method, models loaded in loadModelContent,
		// and user settings set through loadSettingsFrom - is all taken care
		// of). This node has no other internals to restore.

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveInternals(final File internDir,
			final ExecutionMonitor exec) throws IOException,
			CanceledExecutionException {
		// Everything written to output ports is saved automatically (data
		// returned by the execute method, models saved in the saveModelContent,
		// and user settings saved through saveSettingsTo - is all taken care
		// of). This node has no other internals to preserve.

	}

	public static SettingsModelString createFP(){
		return new SettingsModelString(FP_NAME,"");
	}

	public static SettingsModelInteger creatLimit(){
		// The default of 0 means no limit. Any value of 0 or below reads every record.
		return new SettingsModelInteger(LIMIT,0);
	}
	
	
}
