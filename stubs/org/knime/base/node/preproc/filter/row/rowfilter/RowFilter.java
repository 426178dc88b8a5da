/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.preproc.filter.row.rowfilter;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

public abstract class RowFilter {

    public abstract boolean matches(DataRow row, int rowIndex) throws EndOfTableException, IncludeFromNowOn;

    public abstract void loadSettingsFrom(NodeSettingsRO cfg) throws InvalidSettingsException;

    protected abstract void saveSettings(NodeSettingsWO cfg);

    public abstract DataTableSpec configure(DataTableSpec inSpec) throws InvalidSettingsException;
}
