/*
 * Reads a tab-separated region file into a table with one output port. Lines starting with '#'
 * before the first data line are headers. The first header starting with "##" fixes the column
 * count and names the columns between the seven fixed leading columns and the final "counts" list
 * column; without such a line, eight columns are assumed. Data lines with the wrong field count or
 * with unparseable numbers are skipped and logged. readLine skips empty lines for every read.
 * configure only checks that the file can be opened, so the output spec is built only when execute
 * reads the header.
 */
package org.belritix.pf2.tools.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.knime.base.node.util.BufferedFileReader;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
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

/**
 * This is the model implementation of ROIReader.
 * reader of the ROI output of the read count analysis
 */
public class ROIReaderNodeModel extends NodeModel {
    
	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger.getLogger(ROIReaderNodeModel.class);
   
	/**
	 * Key under which the file location is stored; createInFile uses it so dialog and model share
	 * the entry.
	 */
	private static final String FP_NAME = "FPNAME";
	
	/**
	 * Holds either a URL or a plain file path; the default is empty.
	 */
	SettingsModelString m_FP = createInFile();

    /**
     * Constructor for the node model.
     */
    protected ROIReaderNodeModel() {
        // No input ports and one output port.
        super(0, 1);
    }
    
    /**
     * Counts accepted data rows for row keys and progress messages; execute sets it back to 0
     * before reading, so each run starts again at "Row0".
     */
    int currentRow = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws MalformedURLException, IOException, CanceledExecutionException {
      
		DataColumnSpec[] allColSpecs = null;
		
        String m_fpName = m_FP.getStringValue();


		LOGGER.info("reading file: "+m_fpName);
		URL newURL=null;
		try{
			// A plain path such as "/data/a.roi" is not a valid URL, so the catch turns it into an
			// absolute file URL instead.
			newURL = new URL(m_fpName);
		}catch (Exception e) {	
			File tmp = new File(m_fpName);
			newURL = tmp.getAbsoluteFile().toURI().toURL();
		}

		BufferedReader br = null;
		br = BufferedFileReader.createNewReader(newURL);

		String strLine;
		try {
			strLine = readLine(br);
			currentRow=0;
		
			boolean colNamesFound = false;
			int nCol=0;
			// charAt(0) cannot fail because readLine never returns an empty string. The loop ends
			// on the first non-'#' line, which stays in strLine as the first data line.
			while ((strLine != null) && (strLine.charAt(0) =='#')) {
				// Only the first "##" line defines columns; later header lines are read past
				// without effect.
				if (strLine.startsWith("##") && !colNamesFound ) { //column names
					colNamesFound = true;
					String cLine = strLine.substring(2); // remove the ##
					// For "##ref\tstart\tend\tname\tlength\tstrand\tmax\tgc\tcounts" this gives 9
					// fields. The first seven and the last get fixed names and types whatever the
					// header says, and only "gc" becomes a named double column.
					String[] cLineArr = cLine.split("\t");
					allColSpecs = new DataColumnSpec[cLineArr.length];	
					allColSpecs[0] = new DataColumnSpecCreator("ref", StringCell.TYPE).createSpec();
					allColSpecs[1] = new DataColumnSpecCreator("start", IntCell.TYPE).createSpec();
					allColSpecs[2] = new DataColumnSpecCreator("end", IntCell.TYPE).createSpec();
					allColSpecs[3] = new DataColumnSpecCreator("name", StringCell.TYPE).createSpec();
					allColSpecs[4] = new DataColumnSpecCreator("length", IntCell.TYPE).createSpec();
					allColSpecs[5] = new DataColumnSpecCreator("strand", StringCell.TYPE).createSpec();
					allColSpecs[6] = new DataColumnSpecCreator("max_count", IntCell.TYPE).createSpec();
					// The named double columns take the positions from index 7 up to the
					// second-to-last field.
					for (int cI = 7; cI < cLineArr.length-1; cI++) {
						allColSpecs[cI] =
								new DataColumnSpecCreator(cLineArr[cI], DoubleCell.TYPE).createSpec();
					}
					allColSpecs[cLineArr.length-1] =
							new DataColumnSpecCreator("counts", ListCell.getCollectionType(IntCell.TYPE)).createSpec();
					nCol = cLineArr.length;
				}
				strLine = readLine(br);
			}
			// Without a "##" line the layout is the seven fixed columns plus "counts", with no
			// double columns.
			if (!colNamesFound){
				allColSpecs = new DataColumnSpec[8];
				allColSpecs[0] = new DataColumnSpecCreator("ref", StringCell.TYPE).createSpec();
				allColSpecs[1] = new DataColumnSpecCreator("start", IntCell.TYPE).createSpec();
				allColSpecs[2] = new DataColumnSpecCreator("end", IntCell.TYPE).createSpec();
				allColSpecs[3] = new DataColumnSpecCreator("name", StringCell.TYPE).createSpec();
				allColSpecs[4] = new DataColumnSpecCreator("length", IntCell.TYPE).createSpec();
				allColSpecs[5] = new DataColumnSpecCreator("strand", StringCell.TYPE).createSpec();
				allColSpecs[6] = new DataColumnSpecCreator("max_count", IntCell.TYPE).createSpec();
				allColSpecs[7] = new DataColumnSpecCreator("counts", ListCell.getCollectionType(IntCell.TYPE)).createSpec();
				nCol = 8;
			}
			DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
			BufferedDataContainer container = exec.createDataContainer(outputSpec);
			// A file holding only header or empty lines produces an empty table with these columns;
			// this is only logged.
			if (strLine == null) {
				LOGGER.info("File "+m_fpName+" contains no data");
				container.close();
				return new BufferedDataTable[]{container.getTable()};
			} 
		
			// Counts data lines dropped because a number could not be parsed; it limits how much
			// gets logged.
			int countMissed = 0;
			while (strLine != null) {
				exec.checkCanceled();
				exec.setProgress(" processing row "+currentRow);
			
				// '#' lines met after the data has started are skipped.
				if (strLine.startsWith("#")){
					strLine = readLine(br);
					continue;
				}
				String[] lineElements = strLine.split("\t");
				int nElements = lineElements.length;
				// A line is kept only if its field count equals the column count, for example
				// exactly 8 fields with the default layout.
				if (lineElements.length != nCol) {
					LOGGER.info("not the correct number of fields: "+strLine);
					strLine = readLine(br);
					continue;
				}
				DataCell []cells = new DataCell[nCol];
				cells[0] = new StringCell(lineElements[0]);
				try{
					cells[1] = new IntCell(Integer.parseInt(lineElements[1]));
					// The end value goes through BigDecimal, so "1.5E3" and "1500.0" both parse,
					// and intValue cuts off any fraction ("1500.7" gives 1500).
					cells[2] = new IntCell(new BigDecimal(lineElements[2]).intValue());
					cells[3] = new StringCell(lineElements[3]);

					cells[4] = new IntCell(Integer.parseInt(lineElements[4]));
					cells[5] = new StringCell(lineElements[5]);
					cells[6] = new IntCell(Integer.parseInt(lineElements[6]));
	
					for (int cI = 7; cI < nCol-1; cI++) {
						cells[cI] = new DoubleCell(Double.parseDouble(lineElements[cI]));
					}
					// The last field is a comma-separated list of integers: "3,0,7" becomes the
					// list [3, 0, 7]. An empty field splits into one empty string, fails parseInt,
					// and the line is dropped.
					String []countElements = lineElements[nCol-1].split(",");
			
					ArrayList<DataCell> coll = new ArrayList<DataCell>(countElements.length);
					for (int iPos = 0; iPos < countElements.length; iPos++){
						DataCell c = new IntCell(Integer.parseInt(countElements[iPos]));
						coll.add(c); 
					}
					cells[nCol-1] = CollectionCellFactory.createListCell(coll);
					coll.clear();  
				} catch (NumberFormatException e){
					// Failures while countMissed is 0 through 1000 are logged, 1001 lines in all;
					// the limit notice is logged on the last of them, and later failures are
					// dropped silently.
					if (countMissed > 1000) {
						strLine = readLine(br);
	  					continue;
					}
					setWarningMessage("there was a problem with: "+strLine);
					LOGGER.info("there was a problem with: "+strLine);
					// This replaces the per-line warning set just before, so the node shows only
					// the general message.
					super.setWarningMessage("Some problems occurred, please see console.");
					if (countMissed == 1000 ) {
						LOGGER.info("more than 1000 bad lines... no more output");
					}
					countMissed++;
					strLine = readLine(br);
					continue;
				}
	
				// Only accepted lines advance currentRow, so the keys Row0, Row1, … stay
				// contiguous even when lines are skipped.
				DataRow row_out = new DefaultRow(new RowKey("Row"+currentRow++).toString(), cells);
				container.addRowToTable(row_out);
				strLine = readLine(br);
			}
	        // once we are done, we close the container and return its table
	        container.close();
       
			BufferedDataTable[] out = 
				    new BufferedDataTable[]{container.getTable()};
		
	        return out;
		} finally {
			// The reader is closed on every exit, including the early return for a file with no
			// data and cancellation.
			br.close();
		}
    }
    
    /**
     * Returns the next line that is not empty, or null at end of input. A line of only spaces is
     * not empty and is returned.
     */
    private String readLine(BufferedReader br) throws IOException{
    	String line;
    	line = br.readLine();
    	
    	while ((line != null) && (line.length()==0)){ // skip over empty lines
    		line = br.readLine();
    	}
    	return line;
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
		URL newURL = null;
		try{
			// Resolves the location the same way execute does: as a URL first, then as a file
			// path.
			newURL = new URL(m_fpName);
		}catch (Exception e) {	
			File tmp = new File(m_fpName);
				try{
					newURL = tmp.getAbsoluteFile().toURI().toURL();
				}catch (MalformedURLException uriE) {
					throw new InvalidSettingsException("Filename is not correct" + uriE);
				}
		}
		BufferedFileReader br = null;
		try{
			// The reader is opened only to check that it can be opened.
			br = BufferedFileReader.createNewReader(newURL);
			// Opened only as a check, so it is closed at once.
			br.close();
   		} catch (IOException e) {

			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e1) {
				throw new InvalidSettingsException("Filename is not correct" + e1);
			}
			throw new InvalidSettingsException("Filename is not correct" + e);    
		}
		// An empty path reaches this check only if the open attempt above did not already throw.
		if (m_FP.getStringValue().equals(""))

		throw new InvalidSettingsException("Filename is empty");
			
        // The array holds one null entry, because the columns are known only once execute has read
        // the header.
        return new DataTableSpec[1];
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
     * Default is the empty string, which configure rejects.
     */
    public static SettingsModelString createInFile(){
    		return new SettingsModelString(
    			ROIReaderNodeModel.FP_NAME,
				"" 
    			);    	
    	
    }


}
