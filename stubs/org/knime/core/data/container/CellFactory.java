/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.container;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;

public interface CellFactory {

    /** Stand-in's own: the cells of the new columns for one row. */
    DataCell[] getCells(DataRow row);

    /** Stand-in's own: the specs of the new columns. */
    DataColumnSpec[] getColumnSpecs();
}
