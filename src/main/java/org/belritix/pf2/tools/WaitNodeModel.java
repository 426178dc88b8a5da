package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * This is the model implementation of Wait.
 * Two input ports passed through unchanged to two output ports
 * 
 *
 */
public class WaitNodeModel extends NodeModel {

    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(WaitNodeModel.class);
    
    /**
     * Constructor for the node model.
     */
    protected WaitNodeModel() {
    	// 2 input ports and 2 output ports
    	super(2, 2);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
    		final ExecutionContext exec) throws Exception {
    	LOGGER.info("Waiting");

    	// Both input tables are returned as they are. The node runs only once both inputs are
    	// available, so downstream nodes wait for both upstream branches.
    	return inData;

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
    	// Specs pass straight through, so each output spec equals the input spec on the same port.
    	return inSpecs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
    		final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
    		final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
    	// do nothing
    }

}
