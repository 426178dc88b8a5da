/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.tableview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.property.hilite.HiLiteHandler;

/**
 * The rows of a DataTable, one cell per column. The stand-in reads all rows when the table is set,
 * so its row count is final at once. It shows all rows (its filter is All).
 */
public class TableContentModel extends AbstractTableModel {

    /** Which rows are shown, by their hilite status. */
    public enum TableContentFilter {
        /** All rows. */
        All,
        /** Hilit rows only. */
        HiliteOnly,
        /** Rows not hilit only. */
        UnHiliteOnly;

        public boolean performsFiltering() {
            return this != All;
        }

        public boolean matches(final boolean isHilit) {
            switch (this) {
                case HiliteOnly:
                    return isHilit;
                case UnHiliteOnly:
                    return !isHilit;
                default:
                    return true;
            }
        }
    }

    private volatile DataTable m_data;

    private volatile List<DataRow> m_rows = Collections.emptyList();

    private volatile HiLiteHandler m_hiLiteHdl;

    public TableContentModel() {
    }

    /** May be called off the event thread; listeners are told on it. */
    public void setDataTable(final DataTable data) {
        List<DataRow> rows = new ArrayList<>();
        if (data != null) {
            for (DataRow row : data) {
                rows.add(row);
            }
        }
        m_rows = Collections.unmodifiableList(rows);
        m_data = data;
        if (SwingUtilities.isEventDispatchThread()) {
            fireTableStructureChanged();
        } else {
            SwingUtilities.invokeLater(this::fireTableStructureChanged);
        }
    }

    public boolean hasData() {
        return m_data != null;
    }

    public DataTable getDataTable() {
        return m_data;
    }

    public DataTableSpec getDataTableSpec() {
        DataTable data = m_data;
        return data == null ? null : data.getDataTableSpec();
    }

    public TableContentFilter getTableContentFilter() {
        return TableContentFilter.All;
    }

    public HiLiteHandler getHiLiteHandler() {
        return m_hiLiteHdl;
    }

    /** Stand-in's own: set through TableView.setHiLiteHandler. */
    void setHiLiteHandler(final HiLiteHandler hiLiteHdl) {
        m_hiLiteHdl = hiLiteHdl;
    }

    /** The spec has no name in the stand-in. */
    public String getTableName() {
        return "default";
    }

    @Override
    public int getRowCount() {
        return m_rows.size();
    }

    public boolean isRowCountFinal() {
        return true;
    }

    @Override
    public int getColumnCount() {
        DataTableSpec spec = getDataTableSpec();
        return spec == null ? 0 : spec.getNumColumns();
    }

    @Override
    public String getColumnName(final int column) {
        return getDataTableSpec().getColumnSpec(column).getName();
    }

    /** The cell; shown through its toString. */
    @Override
    public Object getValueAt(final int row, final int column) {
        List<DataRow> rows = m_rows;
        return row < rows.size() ? rows.get(row).getCell(column) : null;
    }

    /** Stand-in's own: the row at the index. */
    DataRow getRow(final int row) {
        return m_rows.get(row);
    }

    /** Stand-in's own: whether the row at the index is hilit. */
    boolean isHiLit(final int row) {
        HiLiteHandler hdl = m_hiLiteHdl;
        List<DataRow> rows = m_rows;
        return hdl != null && row < rows.size() && hdl.isHiLit(rows.get(row).getKey());
    }
}
