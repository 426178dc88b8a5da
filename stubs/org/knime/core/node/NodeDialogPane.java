/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import javax.swing.JComponent;

import org.knime.core.data.DataTableSpec;

public abstract class NodeDialogPane {

    /** Stand-in's own: shows the settings in the dialog's components, with the input specs. */
    public abstract void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
            throws InvalidSettingsException;

    /** Stand-in's own: writes what the components hold. */
    public abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;

    /** Stand-in's own: the panel to show. */
    public abstract JComponent getPanel();
}
