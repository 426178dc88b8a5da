/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

public interface NodeProgressMonitor {

    /** Stand-in's own. */
    boolean isCanceled();

    /** Stand-in's own. */
    void setCanceled();

    /** Stand-in's own. */
    void setProgress(Double fraction, String message);
}
