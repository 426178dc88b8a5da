/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.tableview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Shows the cells through their toString; hilit rows have an orange background. */
public class TableContentView extends JTable {

    /** Stand-in's own: the background of hilit rows. */
    static final Color HILITE_COLOR = new Color(255, 181, 0);

    /** Stand-in's own: made by TableView. */
    TableContentView(final TableContentModel model) {
        super(model);
        getTableHeader().setReorderingAllowed(false);
    }

    public TableContentModel getContentModel() {
        return (TableContentModel)getModel();
    }

    @Override
    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
            c.setBackground(getContentModel().isHiLit(row) ? HILITE_COLOR : getBackground());
        }
        return c;
    }
}
