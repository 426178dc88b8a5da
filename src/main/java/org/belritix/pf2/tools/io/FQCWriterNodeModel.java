/*
 * Writes each row of the input table as one section of a UTF-8 text file. The file starts with a
 * version header line. Each section has a ">>" line with the section name and an optional comment,
 * then a "#" line with tab-joined column names taken from a collection cell, then the data string
 * exactly as stored. configure checks the output path and the four chosen column names against the
 * input spec, and execute looks the same names up again to get column indexes. The five settings
 * models are saved, loaded and validated together under the keys that the static factory methods
 * also give the dialog.
 */
package org.belritix.pf2.tools.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.data.def.StringCell;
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

public class FQCWriterNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger.getLogger(FQCWriterNodeModel.class);

    /**
     * Written after a tab on the first line of every output file, giving "##KNIME
     * FQCtableWriter\t0.1".
     */
    private static final String VERSION = "0.1";
    
    /**
     * Keys under which the settings are stored; the create methods use the same keys, so a dialog
     * model and this node's model address the same setting entries.
     */
    private static final String OUTFILE = "OUTFILE";
    private static final String TABLENAMECOL = "TABLENAMECOL";
    private static final String COLNAMECOL = "COLNAMECOL";
    private static final String COMMENTNAMECOL = "COMMENTNAMECOL";
    private static final String DATACOL = "DATACOL";

    
    /**
     * Each field holds a column name (or the output path), not an index; execute and configure
     * resolve the names with findColumnIndex.
     */
    private final SettingsModelString m_OutFile =  createOutFile();
    private final SettingsModelString m_TableNameCol =  createTableNameCol();
    private final SettingsModelString m_ColNameCol =  createColNameCol();
    private final SettingsModelString m_CommentNameCol =  createCommentCol();
    private final SettingsModelString m_DataCol =  createDataCol();
	
	/**
	 * Platform separator used after every header, section and column-name line, so line endings
	 * follow the operating system that runs the node.
	 */
	private static String newline = System.getProperty("line.separator");
    

    
    /**
     * Constructor for the node model.
     */
    protected FQCWriterNodeModel() {
    
        // One input port and no output ports.
        super(1,0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {

    	BufferedDataTable table=inData[0];
		// Used as the progress denominator: with 20 rows, the sixth row (currentRow 5) reports
		// 5/20 = 0.25.
		int rowCount=table.getRowCount();
		int currentRow = 0;

		DataTableSpec inSpec = inData[0].getDataTableSpec();
		// findColumnIndex returns -1 for an unknown name; configure throws in that case, so
		// execute relies on having run after a successful configure.
		int tableName_idx = inSpec.findColumnIndex(m_TableNameCol.getStringValue());
		int colName_idx = inSpec.findColumnIndex(m_ColNameCol.getStringValue());
		int commentName_idx = inSpec.findColumnIndex(m_CommentNameCol.getStringValue());
		int dataCol_idx = inSpec.findColumnIndex(m_DataCol.getStringValue());
		
		Iterator<DataRow> iter = table.iterator();
		// For an empty table the method returns before the file is touched, so an existing file is
		// neither created nor truncated.
		if (!iter.hasNext()) {
			return null;
		}
        String m_fpName = m_OutFile.getStringValue();
		LOGGER.info("writing to file: "+m_fpName);
		File file = new File(m_fpName);
		// A missing output folder is created, as configure announces.
		file.getAbsoluteFile().getParentFile().mkdirs();
		// createNewFile returns false when the file already exists; the FileOutputStream below
		// then truncates it.
		if(!file.createNewFile()) {
			LOGGER.warn("file " + m_fpName + " will be overwritten");					
		}
		// The encoding is fixed to UTF-8, whatever the platform default is.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF8"));
		// The finally block closes the writer when cancellation or a failed cast ends the loop
		// early, leaving whatever was already written.
		try {
	    	out.write("##KNIME FQCtableWriter"+"\t"+VERSION+newline);
			while (iter.hasNext()) {
				exec.checkCanceled();
				exec.setProgress((double) currentRow / rowCount, " processing row "+currentRow);
				currentRow++;
				DataRow row = iter.next();
				// The cast requires a string cell; a missing or non-string table-name cell makes
				// it throw ClassCastException.
				String tableName = ((StringCell)row.getCell(tableName_idx)).getStringValue();
				String comments = "";
				// The comment is added after a tab only when present: name "qc" with comment "run
				// A" gives ">>qc\trun A", and a missing comment gives ">>qc".
				if (!row.getCell(commentName_idx).isMissing())
					comments = "\t"+ ((StringCell)row.getCell(commentName_idx)).getStringValue();
				out.write(">>"+tableName+comments+newline);
				// configure has checked that this column is collection-compatible, so the cast
				// matches the declared type.
				CollectionDataValue columnNames = (CollectionDataValue) row.getCell(colName_idx);
				Iterator<DataCell> it = columnNames.iterator();
				// For the elements "A" and "B" this builds "#A\tB". Each element is cast to
				// StringCell.
				StringBuffer colrow = new StringBuffer("#");
				while (it.hasNext()){
					DataCell d = it.next();
					// A missing element adds no text. It also raises rowCount, which lowers the
					// progress fractions reported for later rows.
					if (d.isMissing()){
						rowCount++;
						continue;
					} else {
						colrow.append(((StringCell)d).getStringValue());
						if (it.hasNext())
							colrow.append('\t');
					}
				}
				out.write(colrow+newline);
				// A missing data cell writes no data lines, as a missing comment writes no comment.
				String data = row.getCell(dataCol_idx).isMissing() ? "" : ((StringCell)row.getCell(dataCol_idx)).getStringValue();
				// No separator is added after the data. The string must carry its own trailing
				// line break if the next ">>" header is to start on a new line.
				out.write(data);
			}
		} finally {
			out.close();
		}
		// There are no output ports, so there is no table to return.
		return null;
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
        
    	
		// Warnings are collected here and set once at the end, so one message can report both the
		// overwrite and the missing-folder case.
		String warnMsg = "";
        
        String fileName = m_OutFile.getStringValue();

        // A null or empty path is rejected before any File is built from it.
        if ((fileName == null) || (fileName.length() == 0)) {
            throw new InvalidSettingsException("No output file specified.");
        }
        
        File file = new File(fileName);
        if (file.isDirectory()) {
            throw new InvalidSettingsException("Specified location  is a directory "
                    + "(\"" + file.getAbsolutePath() + "\").");
        }

        // An existing file must be writable; otherwise configure passes with only a warning about
        // overwriting.
        if (file.exists()) {
            if (!file.canWrite()) {
                throw new InvalidSettingsException("Cannot write to existing "
                        + "file \"" + file.getAbsolutePath() + "\".");
            } else {
            	warnMsg += "Selected output file exists and will be " 
            		+ "overwritten!";
            }
        } else { // output file does not exist.
            // getParentFile is null for a bare name such as "out.txt", so configure rejects such
            // paths even though execute would resolve them against the working directory.
            File parentDir = file.getParentFile();
            if (parentDir == null) {
                throw new InvalidSettingsException("Can't determine parent "
                        + "directory of file \"" + file + "\"");
            }
            // The folder is not created here; execute creates it with mkdirs.
            if (!parentDir.exists()) {
                warnMsg += "Directory of specified output file doesn't " 
                    + "exist and will be created.";
            } 

        }
        
		// All four configured column names must be present in the input spec, or configuration
		// fails with a message naming the one missing.
		DataTableSpec inSpec = inSpecs[0];
		int tableName_idx = inSpec.findColumnIndex(m_TableNameCol.getStringValue());
		int colName_idx = inSpec.findColumnIndex(m_ColNameCol.getStringValue());
		int commentName_idx = inSpec.findColumnIndex(m_CommentNameCol.getStringValue());
		int dataCol_idx = inSpec.findColumnIndex(m_DataCol.getStringValue());
		
		
		if (tableName_idx < 0) {
			throw new InvalidSettingsException("table name column dosen't exist");
		}
		if (colName_idx < 0) {
			throw new InvalidSettingsException("column name column dosen't exist");
		}
		if (commentName_idx < 0) {
			throw new InvalidSettingsException("comment name column dosen't exist");
		}
		if (dataCol_idx < 0) {
			throw new InvalidSettingsException("data name column dosen't exist");
		}

		// Only the column-name column's type is checked here; the other three are cast to
		// StringCell per row in execute.
		if (!inSpec.getColumnSpec(colName_idx).getType().isCompatible(CollectionDataValue.class)) {
			throw new InvalidSettingsException("column name column should be of type collection data");
		}		
		if (notEmpty(warnMsg)) {
			setWarningMessage( warnMsg);
		}

        // No output ports, so no output specs are returned.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

    	// Each model writes under its own key, so the order of these calls does not matter; load
    	// and validate use the same set.
    	m_ColNameCol.saveSettingsTo(settings);
    	m_DataCol.saveSettingsTo(settings);
    	m_OutFile.saveSettingsTo(settings);
    	m_TableNameCol.saveSettingsTo(settings);
    	m_CommentNameCol.saveSettingsTo(settings);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        
    	m_ColNameCol.loadSettingsFrom(settings);
    	m_DataCol.loadSettingsFrom(settings);
    	m_OutFile.loadSettingsFrom(settings);
    	m_TableNameCol.loadSettingsFrom(settings);
    	m_CommentNameCol.loadSettingsFrom(settings);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
            
    	m_ColNameCol.validateSettings(settings);
    	m_DataCol.validateSettings(settings);
    	m_OutFile.validateSettings(settings);
    	m_TableNameCol.validateSettings(settings);
    	m_CommentNameCol.validateSettings(settings);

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
     * static dialog components
     */
    public static SettingsModelString createOutFile(){
    		// Each call returns a new model; the dialog and the node model each hold their own
    		// instance, linked only by the key.
    		return new SettingsModelString(
    				FQCWriterNodeModel.OUTFILE,
    				"Choose an output file");
    }
    public static SettingsModelString createTableNameCol(){
		return new SettingsModelString(
				FQCWriterNodeModel.TABLENAMECOL,
				"Section name");
    }
    public static SettingsModelString createDataCol(){
		return new SettingsModelString(
				FQCWriterNodeModel.DATACOL,
				"Table content");
    }
    public static SettingsModelString createColNameCol(){
		return new SettingsModelString(
				FQCWriterNodeModel.COLNAMECOL,
				"Column Names");
    }
    public static SettingsModelString createCommentCol(){
		return new SettingsModelString(
				FQCWriterNodeModel.COMMENTNAMECOL,
				"comment"
				);
    }

    
	/**
	 * Returns true only for a non-null string with at least one character.
	 */
	static boolean notEmpty(String s){
		if (s==null) return false;
		if (s.length()>0){
			return true;
		} else {
			return false;
		}
	}

}
