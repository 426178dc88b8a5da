/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.data.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

/** Sorts in memory: strings by String.compareTo, numbers numerically, missing cells as the smallest. */
public class SortedTable {

    private final BufferedDataTable m_table;

    /**
     * The sortInMemory argument is ignored in this stub: rows are always collected into a list and
     * sorted in memory, whereas KNIME's SortedTable sorts on disk when it is false.
     */
    public SortedTable(final BufferedDataTable table, final List<String> inclList, final boolean[] sortAscending,
            final boolean sortInMemory, final ExecutionContext exec) throws CanceledExecutionException {
        Comparator<DataRow> order = (a, b) -> 0;
        for (int k = 0; k < inclList.size(); k++) {
            int col = table.getDataTableSpec().findColumnIndex(inclList.get(k));
            if (col < 0) {
                throw new IllegalArgumentException("No such column: " + inclList.get(k));
            }
            Comparator<DataRow> byCol = (a, b) -> compare(a.getCell(col), b.getCell(col));
            order = order.thenComparing(sortAscending[k] ? byCol : byCol.reversed());
        }
        List<DataRow> rows = new ArrayList<>();
        for (DataRow row : table) {
            exec.checkCanceled();
            rows.add(row);
        }
        rows.sort(order);
        BufferedDataContainer c = exec.createDataContainer(table.getDataTableSpec());
        for (DataRow row : rows) {
            c.addRowToTable(row);
        }
        c.close();
        m_table = c.getTable();
    }

    private static int compare(final DataCell a, final DataCell b) {
        if (a.isMissing() || b.isMissing()) {
            return Boolean.compare(!a.isMissing(), !b.isMissing());
        }
        if (a instanceof DoubleValue && b instanceof DoubleValue) {
            return Double.compare(((DoubleValue)a).getDoubleValue(), ((DoubleValue)b).getDoubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    public BufferedDataTable getBufferedDataTable() {
        return m_table;
    }
}
