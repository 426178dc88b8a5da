/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.def;

import java.util.Objects;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

/**
 * In this stub toString gives the key, a colon, then each cell after a space, so a row keyed Row0
 * holding 1 and a prints "Row0: 1 a".
 */
public class DefaultRow implements DataRow {

    private final RowKey m_key;

    private final DataCell[] m_cells;

    public DefaultRow(final RowKey key, final DataCell... cells) {
        m_key = Objects.requireNonNull(key);
        m_cells = cells.clone();
        for (DataCell c : m_cells) {
            Objects.requireNonNull(c, "Cell must not be null");
        }
    }

    public DefaultRow(final String key, final DataCell... cells) {
        this(new RowKey(key), cells);
    }

    @Override
    public int getNumCells() {
        return m_cells.length;
    }

    @Override
    public RowKey getKey() {
        return m_key;
    }

    @Override
    public DataCell getCell(final int index) {
        return m_cells[index];
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(m_key.toString()).append(':');
        for (DataCell c : m_cells) {
            b.append(' ').append(c);
        }
        return b.toString();
    }
}
