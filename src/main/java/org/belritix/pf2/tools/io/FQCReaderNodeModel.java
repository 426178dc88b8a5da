/*
 * Parses a sectioned text report into a table with one row per comment line and one row per module
 * block. execute resolves the configured name to a URL, reads non-empty lines through readLine and
 * dispatches on each line's prefix. "##" lines become comment rows; ">>" opens a block with its
 * name and optional tab-separated comment; a "#" line gives the block's column names; plain lines
 * gather as the block's text; ">>END_MODULE" emits the block row. configure and execute both take
 * their columns from getOutSpecs, so the announced and produced columns agree.
 */
package org.belritix.pf2.tools.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import net.sf.picard.io.IoUtil;

import org.knime.base.node.util.BufferedFileReader;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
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
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of FQCReader.
 * Special for Knime
 *
 */
public class FQCReaderNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(FQCReaderNodeModel.class);
    
    /** the settings key which is used to retrieve and 
        store the settings (from the dialog or from a settings file). */
    private static final String FP_NAME = "FPNAME";
    
    /** initial default Filename settingsmodel */
    SettingsModelString m_FP = createInFile();
    
    public static SettingsModelString createInFile(){
    	// Empty default, which configure refuses.
    	return new SettingsModelString(FP_NAME, "");
    }
    

    /**
     * Constructor for the node model.
     */
    protected FQCReaderNodeModel() {
        // No input ports and one output port.
        super(0, 1);
    }

    /**
     * Counts non-empty lines read, starting at 1 for the first; each execute resets it.
     */
    int currentRow=0;
    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws MalformedURLException, IOException {

    	DataTableSpec outputSpec=getOutSpecs();
    	
    	
        BufferedDataContainer container = exec.createDataContainer(outputSpec);        
    	// Must equal the five columns built by getOutSpecs.
    	int nCol=5;

    	String m_fpName = m_FP.getStringValue();
        LOGGER.info("reading file: " + m_fpName);
        java.net.URL newURL;
        
        // A string that parses as a URL is used as is; anything else is taken as a file path, made
        // absolute against the working directory and turned into a file URL.
        try {
                newURL=new URL(m_fpName);                
        }catch (Exception e){
                File tmp=new File(m_fpName);
                newURL= tmp.getAbsoluteFile().toURI().toURL();
        }
        
        BufferedFileReader br = BufferedFileReader.createNewReader(newURL);
        try {
	        String strLine = readLine(br);

	        if (strLine == null) {
	        	LOGGER.info("File " + m_fpName + " contains no data");
	        	// A file with no non-empty lines yields an empty table.
	        	container.close();
	        	return new BufferedDataTable[]{container.getTable()};
	        }
      
	        // One counter serves both comment rows and blocks and grows once per row, so the
	        // indexes run 1, 2, 3 in file order.
	        int currentSection=1;

	        currentRow=1;
        
			// Holds the row under construction from a block's opening line to its END_MODULE line;
			// the "#" and END_MODULE branches write into it.
			DataCell[] cells = null;
			StringBuffer content= new StringBuffer();
		
	        while (strLine != null) {
        	
	        	// Branch order matters: "##" is tested before "#", and ">>END_MODULE" before ">>",
	        	// because each longer prefix also starts with the shorter one.
	        	if (strLine.startsWith("##")) {
	                 /** comments **/
	                 cells = new DataCell[nCol];
	                 cells[0] =new StringCell("comment");
	                 cells[1] =DataType.getMissingCell();                    
	                 cells[2] =DataType.getMissingCell();                    
	                 // The whole line goes into the content column, "##" prefix included.
	                 cells[3] =new StringCell(strLine);                    
	                 cells[4] =new IntCell(currentSection++);
	                 // The key uses the index after the increment, so a comment with index 1 gets
	                 // key "Row2"; block rows follow the same rule, which keeps keys unique.
	                 DataRow row_out = new DefaultRow(new RowKey("Row"+(currentSection)).toString(),cells);     
	                 container.addRowToTable(row_out);
                 
	        	}else if (strLine.startsWith(">>END_MODULE")) {
	                /* end of block */            		
	        		cells[3] =new StringCell(content.toString());
	                DataRow row_out = new DefaultRow(new RowKey("Row"+(currentSection)).toString(),cells);     
	                container.addRowToTable(row_out);
                          		
	        	}else if (strLine.startsWith(">>")) {
	                /* start of block */            	
	                cells = new DataCell[nCol];
	                for (int i=0;i<nCol;i++)
	                        cells[i] =DataType.getMissingCell();
                
	                // E.g. ">>Basic Statistics\tpass" gives the name "Basic Statistics" and the
	                // comment "pass"; the split limit of 2 keeps any further tabs inside the
	                // comment.
	                strLine = strLine.substring(2);
	                String[] spStr = strLine.split("\\t",2);
	                cells[0] =new StringCell(spStr[0]);
                
	                if(spStr.length > 1)
	                        cells[2] =new StringCell(spStr[1]);
	                else
	                        cells[2] =DataType.getMissingCell();

	                cells[4]=new IntCell(currentSection++);
	                // A fresh buffer keeps lines of a previous block out of this one.
	                content= new StringBuffer();
                
	        	}else if (strLine.charAt(0) == '#') {
	                strLine = strLine.substring(1);
	                // Each tab-separated field becomes a string cell of the list; a second "#"
	                // line in the same block replaces the first list.
	                String[] spStr = strLine.split("\\t");
	                ArrayList<DataCell> coll = new ArrayList<DataCell>(spStr.length);
	                for(int iPos=0;iPos<spStr.length;iPos++){
	                        DataCell c=new StringCell(spStr[iPos]);
	                        coll.add(c);
	                }
	                cells[1] = CollectionCellFactory.createListCell(coll);
	        	}else {
	                // Each data line keeps a trailing newline, so lines "a" and "b" give the
	                // content "a\nb\n".
	                content.append(strLine).append('\n');

	        	}
        	
	        	strLine = readLine(br);
	        	currentRow++;
	        }
		
	        container.close();
	        return new BufferedDataTable[]{container.getTable()};
        } finally {
        	// The reader is closed on every path, including the early return for an empty file and
        	// any thrown exception.
        	br.close();
        }

    }
    
    /**
     * Returns the next non-empty line, or null at end of input; a line holding only spaces is not
     * empty and is returned.
     */
    private String readLine(BufferedReader br) throws IOException {
        String line = br.readLine();
        while (line != null && line.length() == 0) {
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

		/*validate the input file*/
        String m_fpName=m_FP.getStringValue();       
        File f_fpName;
        try {            
            URL newURL = new URL(m_fpName);
            // new File(URI) throws IllegalArgumentException for a URI that is not a file URI,
            // which the last catch handles.
            f_fpName = new File(newURL.toURI()) ;
        } catch (URISyntaxException e) {
        	f_fpName = new File(m_fpName);
        } catch (MalformedURLException e) {
        	f_fpName = new File(m_fpName);
        } catch (IllegalArgumentException e) {
        	// A URL that names no local file (e.g. http) is not checked here; execute opens it.
        	return new DataTableSpec[]{getOutSpecs()};
        }
        
        // The empty name is refused here, before the readability assertion would fail on it.
    	if (m_FP.getStringValue().equals(""))
    		throw new InvalidSettingsException("Filename is empty");
        // Runs on the resolved file; a relative path resolves against the working directory.
        IoUtil.assertFileIsReadable(f_fpName);
        
    	return new DataTableSpec[]{getOutSpecs()};
    }
    
    
    /**
     * The column order fixes the indexes execute writes into: 0 section name, 1 column-name list,
     * 2 comment, 3 content, 4 index.
     */
    private DataTableSpec getOutSpecs(){

    	DataColumnSpec[] allColSpecs = new DataColumnSpec[5];
    	allColSpecs[0] =
    		new DataColumnSpecCreator("Section name", StringCell.TYPE).createSpec();
    	allColSpecs[1] = 
    		new DataColumnSpecCreator("Column Names", ListCell.getCollectionType(StringCell.TYPE)).createSpec();
    	allColSpecs[2] =
            new DataColumnSpecCreator("comment", StringCell.TYPE).createSpec();
    	allColSpecs[3] = 
    		new DataColumnSpecCreator("Table content", StringCell.TYPE).createSpec();
    	allColSpecs[4] = 
    		new DataColumnSpecCreator("index", IntCell.TYPE).createSpec();
    	DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
    	return outputSpec;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

        // save user settings to the config object.
        m_FP.saveSettingsTo(settings);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
            	// Called only after validateSettings has accepted the same settings.
            	m_FP.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        // check if the settings could be applied to our model
        // without setting the internal fields.
        m_FP.validateSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException, CanceledExecutionException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException, CanceledExecutionException {

    }

}
