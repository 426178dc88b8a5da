/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

public class ExecutionMonitor {

    private final NodeProgressMonitor m_monitor;

    public ExecutionMonitor(final NodeProgressMonitor monitor) {
        m_monitor = monitor;
    }

    public void checkCanceled() throws CanceledExecutionException {
        if (m_monitor.isCanceled()) {
            throw new CanceledExecutionException("Execution canceled");
        }
    }

    public void setProgress(final double fraction, final String message) {
        m_monitor.setProgress(fraction, message);
    }

    public void setProgress(final String message) {
        m_monitor.setProgress(null, message);
    }
}
