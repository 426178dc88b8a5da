/*
 * Runs a configured shell command with no input table and returns two one-column string tables,
 * one for the command's standard output and one for its standard error. Execute starts the process
 * and hands each stream to a ReadInput task on its own thread, which fills a data container. It
 * then polls once a second until both tasks report status 1, checking for cancellation in between.
 * Afterwards a read exception from either task, or any stderr rows when the propagate option is
 * set, fails the node. Configure announces the same two specs without touching the command.
 */
package org.belritix.pf2.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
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
 * This is the model implementation of Bash. Execute Bash commands.
 */
public class BashNodeModel extends NodeModel {

    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger.getLogger(BashNodeModel.class);

    /**
     * Settings keys shared with the dialog through the create methods below.
     */
    private static final String B_PATH = "B_Path";
    private static final String B_CMD = "B_Cmd";
    private static final String B_ERR = "B_err";
    
    /**
     * Polling interval in milliseconds for the wait loop, so both cancellation and completion are
     * noticed up to one second late.
     */
    private static final long WAITTIME = 1000l;
    
    /**
     * Package-visible settings with defaults of an empty command, an empty directory and stderr
     * propagation switched on.
     */
    SettingsModelString m_cmd = createCmd();
    SettingsModelString m_path = createPath();
    SettingsModelBoolean m_Err = createErr();
    

    /**
     * Constructor for the node model.
     */
    protected BashNodeModel() {
        // No input ports and two output ports, with the stdout table first and the stderr table
        // second.
        super(0,2);
    }

    /**
     * Runs the configured command and collects its stdout and stderr
     * into two tables. Both streams are read in separate threads while
     * cancellation is polled.
     */
    @Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws CanceledExecutionException, IOException, InterruptedException, org.belritix.pf2.tools.InterruptedExecutionException {
    
	    	// Initialisation Creation Output Tables
            DataColumnSpec[] outColSpecs = new DataColumnSpec[1];
            outColSpecs[0] = new DataColumnSpecCreator("StdOut", StringCell.TYPE).createSpec();
            DataColumnSpec[] errColSpecs = new DataColumnSpec[1];
            errColSpecs[0] = new DataColumnSpecCreator("StdErr", StringCell.TYPE).createSpec();
            BufferedDataContainer stdout = exec.createDataContainer(new DataTableSpec(outColSpecs));
            BufferedDataContainer stderr = exec.createDataContainer(new DataTableSpec(errColSpecs));
        
            // Compute CMD
            exec.checkCanceled();
            String cmd = m_cmd.getStringValue();
            // Used only off Linux; splitting on single spaces does not honour quotes, and repeated
            // spaces give empty tokens, so "ls  -l" becomes ls, an empty string and -l.
            String cmdA[] = cmd.split(" "); 
            
            String osname = System.getProperty("os.name");
            ProcessBuilder pb; 
            // When os.name ends in nux, as on Linux, the whole string runs through sh -c, so
            // pipes, redirection and quoting work; on other systems the first token is started
            // directly as the program.
            if (osname.endsWith("nux")) {
            		pb = new ProcessBuilder("sh","-c",cmd);
            } else {
            		LOGGER.info("Bash:" + osname );	
            		pb = new ProcessBuilder(cmdA);
            }
            LOGGER.info("cmd: "+pb.command());
            
            
            // Compute directory execution
            String path = m_path.getStringValue();
            // The configured directory becomes the process's working directory.
            File dir = new File(path);
            pb.directory(dir);
            
            // Both output streams are drained on separate threads, so a full buffer on one stream
            // cannot stall the process while the other is being read.
            Process p = pb.start();
            InputStream inStream = p.getInputStream();
            InputStream errStream = p.getErrorStream();
            InputStreamReader iSReader = new InputStreamReader(inStream , "UTF-8");
            BufferedReader inReader = new BufferedReader(iSReader);
            InputStreamReader eSReader = new InputStreamReader(errStream , "UTF-8");
            BufferedReader errReader = new BufferedReader(eSReader);
            
	        ReadInput readStdout = new ReadInput(inReader,stdout);
	        ReadInput readStderr = new ReadInput(errReader,stderr);
            
	        Thread tin = new Thread(readStdout);
	        Thread terr = new Thread(readStderr);
	        tin.start();
	        terr.start();
                       
	    	// The loop ends when both readers report status 1; each pass checks for cancellation
	    	// first and then sleeps for WAITTIME.
	    	try {
			// Wait end of execution Thread readStdout and readStdErr
			while (!(readStdout.getStatus() == 1 
					&& readStderr.getStatus() == 1
					)) {
				// check cancelation
				  exec.checkCanceled();
				  // wait
				  Thread.sleep(WAITTIME);
		      }
    		}
    		catch(CanceledExecutionException e) {
    			// ---------------------------------------
                // Stop reading
	    		// ---------------------------------------
	    		tin.interrupt();
	    		// On cancel, the reader threads are interrupted, the process is killed and the
	    		// streams are closed before the cancellation is rethrown, so no tables are
	    		// returned.
	    		terr.interrupt();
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
	    		// With propagation on, the stderr container is closed early so its rows can be
	    		// read back, and each line is appended after a header; two stderr lines a and b
	    		// give the message "STDERR message:", a, b, each on its own line.
	    		if (m_Err.getBooleanValue() && readStderr.getRowCount()>0 ) {
	    			   stderr.close();
	    			   BufferedDataTable errTab = stderr.getTable();
	    			   StringBuffer outString = new StringBuffer("STDERR message:\n");
	    			   for (DataRow errRow:errTab) {
	    				   outString.append(((StringCell) errRow.getCell(0)).getStringValue()+"\n");
	    			   }
	    			   throw new InterruptedExecutionException(outString.toString());
	    		}
	    	} finally {
	    		// Reached only after both readers reported status 1, whether the node fails or not.
	    		p.destroy();
	    		inStream.close();
	    		errStream.close();
	    		inReader.close();
	    	}
	    	
	    	// Return Table
	    	
	    	// Cleanup and close Output stream
	    	// once all rows have been written in a 
            // BufferedDataContainer
	        stderr.close();
	        // Both containers are closed only on success and returned with stdout first, matching
	        // the port order set in the constructor.
	        stdout.close();

            // once the BufferedDataTable is return, 
            // the container should not be changed anymore.
            return new BufferedDataTable[]{stdout.getTable(),stderr.getTable()};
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
        

        
        // Create new table
 		DataColumnSpec[] allColSpecs = new DataColumnSpec[2];
 		// These specs mirror the tables built in execute, one StdOut column and one StdErr column,
 		// so downstream nodes can be configured before the command runs.
 		allColSpecs[0] = new DataColumnSpecCreator("StdOut", StringCell.TYPE)
 				.createSpec();
 		allColSpecs[1] = new DataColumnSpecCreator("StdErr", StringCell.TYPE)
 				.createSpec();

 		// Create specs of output table
 		DataTableSpec[] outputSpec = new DataTableSpec[2];
 		outputSpec[0] = new DataTableSpec(new DataColumnSpec[] { allColSpecs[0] });
 		outputSpec[1] = new DataTableSpec(new DataColumnSpec[] { allColSpecs[1] });
 		
        return outputSpec;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {

        // All three models are saved, loaded and validated under their own keys, the same keys the
        // dialog writes.
        m_cmd.saveSettingsTo(settings);
        m_path.saveSettingsTo(settings);
        m_Err.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_cmd.loadSettingsFrom(settings);
        m_path.loadSettingsFrom(settings);
        m_Err.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	m_cmd.validateSettings(settings);
    	m_path.validateSettings(settings);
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
	 * The dialog and the model both call these shared factory methods, so their models get
	 * identical keys and defaults.
	 */
	public static SettingsModelString createCmd() {
    	return new SettingsModelString(B_CMD, "");
    }
    
    public static SettingsModelString createPath() {
    	return new SettingsModelString(B_PATH, "");
    }
    
    public static SettingsModelBoolean createErr() {
    	return new SettingsModelBoolean(B_ERR, true);
    }

}
