/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.container;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DefaultRow;

public final class ColumnRearranger {

    /** Per output column: the input index, or -1 for a factory column. */
    private final List<Integer> m_source = new ArrayList<>();

    private final List<CellFactory> m_factories = new ArrayList<>();

    private final List<DataColumnSpec> m_specs = new ArrayList<>();

    public ColumnRearranger(final DataTableSpec spec) {
        for (int i = 0; i < spec.getNumColumns(); i++) {
            m_source.add(i);
            m_factories.add(null);
            m_specs.add(spec.getColumnSpec(i));
        }
    }

    public void append(final CellFactory factory) {
        for (DataColumnSpec s : factory.getColumnSpecs()) {
            m_source.add(-1);
            m_factories.add(factory);
            m_specs.add(s);
        }
    }

    /**
     * Unlike KNIME's ColumnRearranger, whose replace takes several column names and rejects a
     * factory whose column count differs from them, this stub replaces a single column with the
     * factory's first spec and ignores any further specs the factory declares.
     */
    public void replace(final CellFactory factory, final String column) {
        int index = -1;
        for (int i = 0; i < m_specs.size(); i++) {
            if (m_specs.get(i).getName().equals(column)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        m_source.set(index, -1);
        m_factories.set(index, factory);
        m_specs.set(index, factory.getColumnSpecs()[0]);
    }

    public DataTableSpec createSpec() {
        return new DataTableSpec(m_specs.toArray(new DataColumnSpec[0]));
    }

    /** Stand-in's own: the rearranged row. */
    public DataRow rearrange(final DataRow row) {
        DataCell[] cells = new DataCell[m_specs.size()];
        Map<CellFactory, DataCell[]> made = new IdentityHashMap<>();
        for (int i = 0; i < cells.length; i++) {
            if (m_source.get(i) >= 0) {
                cells[i] = row.getCell(m_source.get(i));
            } else {
                CellFactory f = m_factories.get(i);
                cells[i] = made.computeIfAbsent(f, k -> k.getCells(row))[i - m_factories.indexOf(f)];
            }
        }
        return new DefaultRow(row.getKey(), cells);
    }
}
