/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.preproc.filter.row;

import java.util.NoSuchElementException;

import org.knime.base.node.preproc.filter.row.rowfilter.EndOfTableException;
import org.knime.base.node.preproc.filter.row.rowfilter.IncludeFromNowOn;
import org.knime.base.node.preproc.filter.row.rowfilter.RowFilter;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowIterator;

/** The rows of a table that the filter matches, read as iterated. */
public class RowFilterTable implements DataTable {

    private final DataTable m_table;

    private final RowFilter m_filter;

    public RowFilterTable(final DataTable origTable, final RowFilter filter) {
        m_table = origTable;
        m_filter = filter;
    }

    @Override
    public DataTableSpec getDataTableSpec() {
        return m_table.getDataTableSpec();
    }

    @Override
    public RowIterator iterator() {
        RowIterator source = m_table.iterator();
        return new RowIterator() {
            private int m_index = 0;

            private boolean m_includeRest = false;

            private DataRow m_next = advance();

            private DataRow advance() {
                while (source.hasNext()) {
                    DataRow row = source.next();
                    int index = m_index++;
                    if (m_includeRest) {
                        return row;
                    }
                    try {
                        if (m_filter.matches(row, index)) {
                            return row;
                        }
                    } catch (EndOfTableException e) {
                        return null;
                    } catch (IncludeFromNowOn e) {
                        m_includeRest = true;
                        return row;
                    }
                }
                return null;
            }

            @Override
            public boolean hasNext() {
                return m_next != null;
            }

            @Override
            public DataRow next() {
                if (m_next == null) {
                    throw new NoSuchElementException();
                }
                DataRow row = m_next;
                m_next = advance();
                return row;
            }
        };
    }
}
