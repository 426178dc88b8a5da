/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.ColumnRearranger;

public class ExecutionContext extends ExecutionMonitor {

    /** Stand-in's own: the context the host hands to a node. */
    public ExecutionContext(final NodeProgressMonitor monitor) {
        super(monitor);
    }

    public BufferedDataContainer createDataContainer(final DataTableSpec spec) {
        return new BufferedDataContainer(spec);
    }

    public BufferedDataTable createColumnRearrangeTable(final BufferedDataTable in,
            final ColumnRearranger rearranger, final ExecutionMonitor exec) throws CanceledExecutionException {
        BufferedDataContainer c = createDataContainer(rearranger.createSpec());
        int i = 0;
        for (DataRow row : in) {
            exec.checkCanceled();
            exec.setProgress((double)i++ / in.getRowCount(), null);
            c.addRowToTable(rearranger.rearrange(row));
        }
        c.close();
        return c.getTable();
    }
}
