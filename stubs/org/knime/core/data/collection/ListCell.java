/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;

/**
 * In this stub the cells are copied into an ArrayList at construction, and equality and hash code
 * follow that list's element order.
 */
public final class ListCell extends DataCell implements ListDataValue {

    private final List<DataCell> m_cells;

    ListCell(final Collection<? extends DataCell> cells) {
        m_cells = new ArrayList<>(cells);
    }

    public static DataType getCollectionType(final DataType elementType) {
        return DataType.getCollectionType(ListCell.class, elementType);
    }

    @Override
    public int size() {
        return m_cells.size();
    }

    @Override
    public Iterator<DataCell> iterator() {
        return m_cells.iterator();
    }

    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        return ((ListCell)dc).m_cells.equals(m_cells);
    }

    @Override
    public int hashCode() {
        return m_cells.hashCode();
    }

    @Override
    public String toString() {
        return m_cells.toString();
    }
}
