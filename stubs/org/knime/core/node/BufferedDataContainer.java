/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnDomain;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;

/** Holds the rows in memory; fills the numeric columns' bounds on close. */
public class BufferedDataContainer {

    private final DataTableSpec m_spec;

    private final List<DataRow> m_rows = new ArrayList<>();

    private final Set<String> m_keys = new HashSet<>();

    private BufferedDataTable m_table;

    BufferedDataContainer(final DataTableSpec spec) {
        m_spec = spec;
    }

    public synchronized void addRowToTable(final DataRow row) {
        if (m_table != null) {
            throw new IllegalStateException("Container is closed");
        }
        if (row.getNumCells() != m_spec.getNumColumns()) {
            throw new IllegalArgumentException("Row \"" + row.getKey() + "\" has " + row.getNumCells()
                + " cells, the table " + m_spec.getNumColumns() + " columns");
        }
        for (int i = 0; i < row.getNumCells(); i++) {
            DataCell c = row.getCell(i);
            if (!c.isMissing() && !m_spec.getColumnSpec(i).getType().getCellClass().isInstance(c)) {
                throw new IllegalArgumentException("Cell " + c.getType() + " in row \"" + row.getKey()
                    + "\" does not fit column " + m_spec.getColumnSpec(i));
            }
        }
        if (!m_keys.add(row.getKey().getString())) {
            throw new IllegalArgumentException("Duplicate row key \"" + row.getKey() + "\"");
        }
        m_rows.add(row);
    }

    public synchronized void close() {
        if (m_table != null) {
            return;
        }
        DataColumnSpec[] cols = new DataColumnSpec[m_spec.getNumColumns()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = m_spec.getColumnSpec(i);
            // Only columns of exactly the int or double type get bounds here, and no column gets
            // possible values, whereas KNIME's container also collects the possible values of
            // nominal columns such as strings when it closes.
            boolean isInt = cols[i].getType().equals(IntCell.TYPE);
            if (isInt || cols[i].getType().equals(DoubleCell.TYPE)) {
                double min = Double.POSITIVE_INFINITY;
                double max = Double.NEGATIVE_INFINITY;
                for (DataRow r : m_rows) {
                    if (!r.getCell(i).isMissing()) {
                        double v = ((DoubleValue)r.getCell(i)).getDoubleValue();
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
                if (min <= max) {
                    cols[i] = cols[i].withDomain(isInt
                        ? new DataColumnDomain(new IntCell((int)min), new IntCell((int)max))
                        : new DataColumnDomain(new DoubleCell(min), new DoubleCell(max)));
                }
            }
        }
        m_table = new BufferedDataTable(new DataTableSpec(cols), m_rows);
    }

    public BufferedDataTable getTable() {
        if (m_table == null) {
            throw new IllegalStateException("Container is not closed");
        }
        return m_table;
    }
}
