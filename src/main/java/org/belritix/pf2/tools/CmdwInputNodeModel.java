package org.belritix.pf2.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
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
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the node model of the "CmdwInput" node.
 * 
 * Runs a command from each input row in the given working directory and
 * generates a table with stdout and a table with stderr.
 * 
 *
 */
public class CmdwInputNodeModel extends NodeModel {
    
    private static final NodeLogger LOGGER = NodeLogger.getLogger(CmdwInputNodeModel.class);

	private static final String ROW_NR = "rowNr";
	private static final String CI_PWD = "CI_pwd";
	private static final String CI_CMD = "CI_cmd";
	private static final String CI_ERR = "CI_err";
    
    SettingsModelString m_cmdCol =  createCmd_Col();
    SettingsModelString m_pwdCol =  createPwd_Col();
    SettingsModelBoolean m_Err =  createErr();


    /**
     * Constructor for the node model.
     */
    protected CmdwInputNodeModel() {
        super(1, 2);
    }

    /**
     * {@inheritDoc}
     * @throws InterruptedException 
     * @throws UnsupportedEncodingException 
     * @throws IOException 
     * @throws CanceledExecutionException 
     * @throws InterruptedExecutionException 
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws CanceledExecutionException, 
            UnsupportedEncodingException, IOException, InterruptedException, InterruptedExecutionException {
    	    	
        //Get input data table spec
    	DataTableSpec inSpecs = inData[0].getDataTableSpec();

    	BufferedDataTable intable = inData[0] ;
    	int rowCount = intable.getRowCount();
    	int currentRow = 1;
            
        // the data table spec of the stdout output table, 
        // the table will have two columns:
        DataColumnSpec[] outColSpecs = new DataColumnSpec[2];
        outColSpecs[0] = new DataColumnSpecCreator("stdout", StringCell.TYPE).createSpec();
        outColSpecs[1] = new DataColumnSpecCreator(ROW_NR, IntCell.TYPE).createSpec();
        
        DataTableSpec outSpec = new DataTableSpec(outColSpecs);
        
        DataColumnSpec[] errColSpecs = new DataColumnSpec[2];
        errColSpecs[0] = new DataColumnSpecCreator("stderr", StringCell.TYPE).createSpec();
        errColSpecs[1] = new DataColumnSpecCreator(ROW_NR, IntCell.TYPE).createSpec();
        
        DataTableSpec errSpec = new DataTableSpec(errColSpecs);
        
        // the execution context will provide us with storage capacity, in this
        // case data containers to which we will add rows sequentially
        BufferedDataContainer outContainer =  exec.createDataContainer(outSpec);
        BufferedDataContainer errContainer =  exec.createDataContainer(errSpec);
        
        String cmdName = m_cmdCol.getStringValue();
        int cmdIdx = inSpecs.findColumnIndex(cmdName);
        
        String pwdName = m_pwdCol.getStringValue();
        int pwdIdx = inSpecs.findColumnIndex(pwdName);
        
        for (DataRow row : intable) {
        	exec.checkCanceled();
        	exec.setProgress((double) currentRow / rowCount, " processing row " + currentRow);

        	// A row with no command or no folder runs nothing.
        	if (row.getCell(cmdIdx).isMissing() || row.getCell(pwdIdx).isMissing()) {
        		currentRow++;
        		continue;
        	}

        	String cmd = ((StringCell) row.getCell(cmdIdx)).getStringValue();
        	String path = ((StringCell) row.getCell(pwdIdx)).getStringValue();
        	
        	String cmdA[] = cmd.split(" ");
        	
        	String osname = System.getProperty("os.name");
        	
        	ProcessBuilder pb;
        	
        	if(osname.endsWith("nux")) {
        		pb = new ProcessBuilder("sh", "-c", cmd);
        	}
        	//  other systems: run the space-split command directly
        	else {
        		LOGGER.info(osname);
                pb = new ProcessBuilder(cmdA);
        	}
        	
        	LOGGER.info(pb.command());
            File dir = new File(path);
            pb.directory(dir);
            
            // create the process for the given command
            Process p = pb.start();
            
            InputStream inStream = p.getInputStream();
            InputStream errStream = p.getErrorStream();
            
            InputStreamReader inStreamReader = new InputStreamReader(inStream, "UTF-8");
        	BufferedReader inReader = new BufferedReader(inStreamReader);
        	
        	InputStreamReader errStreamReader = new InputStreamReader(errStream, "UTF-8");
        	BufferedReader errReader = new BufferedReader(errStreamReader);
        	
        	ReadInput readStdout = new ReadInput(inReader, outContainer, currentRow);
        	ReadInput readStderr = new ReadInput(errReader, errContainer, currentRow);
        	
        	Thread tin = new Thread(readStdout);
        	Thread terr = new Thread(readStderr);
        	
        	tin.start();
        	terr.start();
        	
        	try {
				while(readStdout.getStatus() != 1 || readStderr.getStatus() != 1) {
					// check if is canceled
		        	exec.checkCanceled();
		        	Thread.sleep(1000);
		        }
        	} catch (CanceledExecutionException e) {
				tin.interrupt();
				terr.interrupt();
				// stop reading input
				p.destroy();
	            inStream.close();
	            errStream.close();
	            inReader.close();
	            throw e;
			}
        	try {
        		// A read error on either stream fails the node instead of leaving its table cut short.
        		if (readStdout.getException() != null)
        			throw (IOException) readStdout.getException();
        		if (readStderr.getException() != null)
        			throw (IOException) readStderr.getException();
        		if(m_Err.getBooleanValue() && readStderr.getRowCount() > 0 ) {

        			errContainer.close();
        			BufferedDataTable errTab = errContainer.getTable();

        			StringBuffer outString = new StringBuffer("STDERR message:\n");
        			for(DataRow errRow : errTab) {
        				outString.append(((StringCell)errRow.getCell(0)).getStringValue() + "\n" );
        			}
        				throw new InterruptedExecutionException(outString.toString());
        		}
        	} finally {
        		p.destroy();
            	inStream.close();
            	errStream.close();
            	inReader.close();
        	}
            
        	
        	currentRow++;
        }
        
        outContainer.close();
        errContainer.close();
                
        return new BufferedDataTable[]{outContainer.getTable() , errContainer.getTable()};
    }
    
    static class ReadInput implements Runnable {
    	
    	private BufferedReader inReader;
    	private BufferedDataContainer container;
    	private int currentOutRow = 0;
    	private Exception e = null;
    	// volatile: the main thread polls it while this thread reads.
    	private volatile int status = 0;
    	private int rowNr;

		public ReadInput(BufferedReader reader, BufferedDataContainer inContainer, int myrowNr) {
    		this.inReader = reader;
    		this.container = inContainer;
    		this.rowNr = myrowNr;
    	}

		@Override
		public void run() {
			String line = "";
			try {
				// read the stream line by line
				while ((line = inReader.readLine()) != null) {
					RowKey key = new RowKey(new StringBuilder("key_").append(
							rowNr).append("_").append(currentOutRow)
							.toString());
					DataCell seqCell = new StringCell(line);
					DataCell rowCell = new IntCell(rowNr);

					container.addRowToTable(new DefaultRow(key, new DataCell[] {
							seqCell, rowCell }));
					currentOutRow++;
				}
			} catch (IOException ex) {
				e = ex;
			}
			status = 1;
		}
		
		public BufferedDataContainer getContainer() {
			return this.container;
		}
		
		public Exception getException() {
    		return this.e;
    	}
    	
    	public int getRowCount() {
    		return this.currentOutRow;
    	}
    	
    	public int getStatus() {
    		return this.status;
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
     * @throws InvalidSettingsException 
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
        throws InvalidSettingsException {
        // the data table spec of the stdout output table, 
        // the table will have two columns:
        DataColumnSpec[] outColSpecs = new DataColumnSpec[2];
        outColSpecs[0] = new DataColumnSpecCreator("stdout", StringCell.TYPE).createSpec();
        outColSpecs[1] = new DataColumnSpecCreator(ROW_NR, IntCell.TYPE).createSpec();
        
        DataTableSpec outSpec = new DataTableSpec(outColSpecs);
        
        DataColumnSpec[] errColSpecs = new DataColumnSpec[2];
        errColSpecs[0] = new DataColumnSpecCreator("stderr", StringCell.TYPE).createSpec();
        errColSpecs[1] = new DataColumnSpecCreator(ROW_NR, IntCell.TYPE).createSpec();
        
        DataTableSpec errSpec = new DataTableSpec(errColSpecs);
        
        
        
        return new DataTableSpec[]{outSpec , errSpec};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	m_cmdCol.saveSettingsTo(settings);
    	m_pwdCol.saveSettingsTo(settings);
    	m_Err.saveSettingsTo(settings);
    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	m_cmdCol.loadSettingsFrom(settings);
    	m_pwdCol.loadSettingsFrom(settings);
    	m_Err.loadSettingsFrom(settings);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	m_cmdCol.validateSettings(settings);
    	m_pwdCol.validateSettings(settings);
    	m_Err.validateSettings(settings);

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
     * Creates settings model for dialog component holding the name of the cmd
     * column.
     * 
     * @return new String settingsmodel for dialog component for cmd column
     */
    public static SettingsModelString createCmd_Col() {
    	return new SettingsModelString(CI_CMD, "");
    }
    
    /**
     * Creates settings model for dialog component holding the name of the working dir
     * column.
     * 
     * @return new String settingsmodel for dialog component for working dir column
     */
    public static SettingsModelString createPwd_Col() {
    	return new SettingsModelString(CI_PWD, "");
    }
    
    /**
     * Creates settings model for dialog component holding whether output on
     * stderr makes the node fail.
     * 
     * @return new Boolean settingsmodel for dialog component for the stderr flag
     */
    public static SettingsModelBoolean createErr() {
    	return new SettingsModelBoolean(CI_ERR, true);
    }

}
