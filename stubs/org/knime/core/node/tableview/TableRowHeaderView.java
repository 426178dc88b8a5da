/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.tableview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The row keys beside the content table, sharing its selection. The color information is the
 * rows' color, which is the default gray for every row in the stand-in.
 */
public class TableRowHeaderView extends JTable {

    private static final Icon COLOR_ICON = new Icon() {
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
            g.setColor(Color.GRAY);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
        }

        @Override
        public int getIconWidth() {
            return 8;
        }

        @Override
        public int getIconHeight() {
            return 8;
        }
    };

    private boolean m_showColorInfo = true;

    /** Stand-in's own: made by TableView, beside the content table. */
    TableRowHeaderView(final TableContentView content) {
        super(new RowKeyModel(content.getContentModel()));
        setSelectionModel(content.getSelectionModel());
        setRowHeight(content.getRowHeight());
        setPreferredScrollableViewportSize(new Dimension(100, 0));
        getTableHeader().setReorderingAllowed(false);
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(final JTable table, final Object value,
                    final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
                l.setIcon(m_showColorInfo ? COLOR_ICON : null);
                if (!isSelected) {
                    l.setBackground(content.getContentModel().isHiLit(row) ? TableContentView.HILITE_COLOR
                        : table.getTableHeader().getBackground());
                }
                return l;
            }
        });
    }

    public void setShowColorInfo(final boolean showColorInfo) {
        m_showColorInfo = showColorInfo;
        repaint();
    }

    public boolean isShowColorInfo() {
        return m_showColorInfo;
    }

    /** The row keys of the content model. */
    private static final class RowKeyModel extends AbstractTableModel {

        private final TableContentModel m_content;

        RowKeyModel(final TableContentModel content) {
            m_content = content;
            content.addTableModelListener(e -> fireTableDataChanged());
        }

        @Override
        public int getRowCount() {
            return m_content.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(final int column) {
            return "Row ID";
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return row < m_content.getRowCount() ? m_content.getRow(row).getKey() : null;
        }
    }
}
