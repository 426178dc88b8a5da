/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CloseableRowIterator;

/**
 * In this stub every row sits in an in-memory list copied at construction; each iterator walks it
 * by index, and close only moves that index to the end.
 */
public class BufferedDataTable implements DataTable {

    private final DataTableSpec m_spec;

    private final List<DataRow> m_rows;

    BufferedDataTable(final DataTableSpec spec, final List<DataRow> rows) {
        m_spec = spec;
        m_rows = new ArrayList<>(rows);
    }

    @Override
    public DataTableSpec getDataTableSpec() {
        return m_spec;
    }

    public int getRowCount() {
        return m_rows.size();
    }

    @Override
    public CloseableRowIterator iterator() {
        return new CloseableRowIterator() {
            private int m_next = 0;

            @Override
            public boolean hasNext() {
                return m_next < m_rows.size();
            }

            @Override
            public DataRow next() {
                if (!hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                return m_rows.get(m_next++);
            }

            @Override
            public void close() {
                m_next = m_rows.size();
            }
        };
    }
}
