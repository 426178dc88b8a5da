/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.container;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;

public abstract class SingleCellFactory implements CellFactory {

    private final DataColumnSpec m_spec;

    public SingleCellFactory(final DataColumnSpec spec) {
        this(false, spec);
    }

    public SingleCellFactory(final boolean processConcurrently, final DataColumnSpec spec) {
        m_spec = spec;
    }

    public abstract DataCell getCell(DataRow row);

    @Override
    public DataCell[] getCells(final DataRow row) {
        return new DataCell[]{getCell(row)};
    }

    @Override
    public DataColumnSpec[] getColumnSpecs() {
        return new DataColumnSpec[]{m_spec};
    }
}
