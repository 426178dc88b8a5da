/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * In this stub a spec is only a cloned array of column specs with no table name; name lookups scan
 * the array, and equality rests on DataColumnSpec.equals, which here checks just name and type.
 */
public final class DataTableSpec implements Iterable<DataColumnSpec> {

    private final DataColumnSpec[] m_columns;

    public DataTableSpec(final DataColumnSpec... columns) {
        Set<String> names = new HashSet<>();
        for (DataColumnSpec c : columns) {
            if (c == null) {
                throw new NullPointerException("Column spec must not be null");
            }
            if (!names.add(c.getName())) {
                throw new IllegalArgumentException("Duplicate column name \"" + c.getName() + "\"");
            }
        }
        m_columns = columns.clone();
    }

    public int getNumColumns() {
        return m_columns.length;
    }

    public DataColumnSpec getColumnSpec(final int index) {
        return m_columns[index];
    }

    public DataColumnSpec getColumnSpec(final String name) {
        int i = findColumnIndex(name);
        return i < 0 ? null : m_columns[i];
    }

    public int findColumnIndex(final String name) {
        for (int i = 0; i < m_columns.length; i++) {
            if (m_columns[i].getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsName(final String name) {
        return findColumnIndex(name) >= 0;
    }

    public boolean containsCompatibleType(final Class<? extends DataValue> valueClass) {
        return Arrays.stream(m_columns).anyMatch(c -> c.getType().isCompatible(valueClass));
    }

    @Override
    public Iterator<DataColumnSpec> iterator() {
        return Arrays.asList(m_columns).iterator();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DataTableSpec && Arrays.equals(((DataTableSpec)o).m_columns, m_columns);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m_columns);
    }
}
