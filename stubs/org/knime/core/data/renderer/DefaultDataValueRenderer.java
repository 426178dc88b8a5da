/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.renderer;

import javax.swing.table.DefaultTableCellRenderer;

public class DefaultDataValueRenderer extends DefaultTableCellRenderer implements DataValueRenderer {

    public DefaultDataValueRenderer() {
    }

    @Override
    public String getDescription() {
        return "Default";
    }
}
