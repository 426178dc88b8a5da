/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.property.hilite.HiLiteHandler;

public abstract class NodeModel {

    private final HiLiteHandler[] m_hiLiteHandlers;

    private final Map<String, Object> m_flowVariables = new LinkedHashMap<>();

    private String m_warning;

    protected NodeModel(final int nrInDataPorts, final int nrOutDataPorts) {
        m_hiLiteHandlers = new HiLiteHandler[nrInDataPorts];
        for (int i = 0; i < nrInDataPorts; i++) {
            m_hiLiteHandlers[i] = new HiLiteHandler();
        }
    }

    protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec)
            throws Exception {
        throw new IllegalStateException("execute is not overridden");
    }

    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
        throw new InvalidSettingsException("configure is not overridden");
    }

    protected abstract void reset();

    protected abstract void saveSettingsTo(NodeSettingsWO settings);

    protected abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void loadValidatedSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

    protected abstract void loadInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;

    protected abstract void saveInternals(File nodeInternDir, ExecutionMonitor exec)
            throws IOException, CanceledExecutionException;

    /**
     * This stub only keeps the warning and prints it to standard error; KNIME's node model also
     * reports it to the node's message listeners.
     */
    protected void setWarningMessage(final String warningMessage) {
        m_warning = warningMessage;
        if (warningMessage != null) {
            System.err.println("WARNING " + getClass().getSimpleName() + ": " + warningMessage);
        }
    }

    /** Stand-in's own: the last warning set, or null. */
    public String getWarningMessage() {
        return m_warning;
    }

    public HiLiteHandler getInHiLiteHandler(final int inIndex) {
        return m_hiLiteHandlers[inIndex];
    }

    protected void pushFlowVariableInt(final String name, final int value) {
        m_flowVariables.put(name, value);
    }

    protected void pushFlowVariableDouble(final String name, final double value) {
        m_flowVariables.put(name, value);
    }

    protected void pushFlowVariableString(final String name, final String value) {
        m_flowVariables.put(name, value);
    }

    /** Stand-in's own: the flow variables this node pushed, by name. */
    public Map<String, Object> getFlowVariables() {
        return m_flowVariables;
    }
}
