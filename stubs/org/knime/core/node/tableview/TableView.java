/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.tableview;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.knime.core.data.RowKey;
import org.knime.core.node.property.hilite.HiLiteHandler;

/** The content table with the row keys as its row header. */
public class TableView extends JScrollPane {

    private final TableContentView m_contentView;

    private final TableRowHeaderView m_headerView;

    public TableView(final TableContentModel model) {
        m_contentView = new TableContentView(model);
        m_headerView = new TableRowHeaderView(m_contentView);
        setViewportView(m_contentView);
        setRowHeaderView(m_headerView);
        setCorner(UPPER_LEFT_CORNER, m_headerView.getTableHeader());
    }

    public TableContentView getContentTable() {
        return m_contentView;
    }

    public TableContentModel getContentModel() {
        return m_contentView.getContentModel();
    }

    public TableRowHeaderView getHeaderTable() {
        return m_headerView;
    }

    public boolean hasData() {
        return getContentModel().hasData();
    }

    public boolean hasHiLiteHandler() {
        return getContentModel().getHiLiteHandler() != null;
    }

    public void setHiLiteHandler(final HiLiteHandler hiLiteHdl) {
        // The view repaints only here, not when another view changes the hilite, unlike KNIME,
        // whose content model listens to the handler for such changes.
        getContentModel().setHiLiteHandler(hiLiteHdl);
        repaint();
    }

    /** "Hilite selected", "Unhilite selected" and "Clear hilite", enabled when they can act. */
    public JMenu createHiLiteMenu() {
        JMenu menu = new JMenu("Hilite");
        JMenuItem hilite = new JMenuItem("Hilite selected");
        hilite.addActionListener(e -> hiliteSelected());
        JMenuItem unhilite = new JMenuItem("Unhilite selected");
        unhilite.addActionListener(e -> unHiliteSelected());
        JMenuItem clear = new JMenuItem("Clear hilite");
        clear.addActionListener(e -> resetHilite());
        menu.add(hilite);
        menu.add(unhilite);
        menu.add(clear);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(final MenuEvent e) {
                boolean selection = hasHiLiteHandler() && m_contentView.getSelectedRowCount() > 0;
                hilite.setEnabled(selection);
                unhilite.setEnabled(selection);
                clear.setEnabled(hasHiLiteHandler());
            }

            @Override
            public void menuDeselected(final MenuEvent e) {
            }

            @Override
            public void menuCanceled(final MenuEvent e) {
            }
        });
        return menu;
    }

    /** "Go to row...": selects the row of the number given and scrolls to it. */
    public JMenu createNavigationMenu() {
        JMenu menu = new JMenu("Navigation");
        // This stub's menu has only this item; KNIME's navigation menu also offers finding a row.
        JMenuItem goTo = new JMenuItem("Go to row...");
        goTo.addActionListener(e -> {
            int count = getContentModel().getRowCount();
            String in = JOptionPane.showInputDialog(this, "Row number (1 - " + count + "):", "Go to row",
                JOptionPane.QUESTION_MESSAGE);
            if (in == null) {
                return;
            }
            try {
                int row = Integer.parseInt(in.trim()) - 1;
                if (row < 0 || row >= count) {
                    throw new NumberFormatException();
                }
                m_contentView.setRowSelectionInterval(row, row);
                m_contentView.scrollRectToVisible(m_contentView.getCellRect(row, 0, true));
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "No row " + in.trim() + ".", "Go to row",
                    JOptionPane.ERROR_MESSAGE);
            }
        });
        menu.add(goTo);
        return menu;
    }

    /** "Show color information" and "Row height...". */
    public JMenu createViewMenu() {
        JMenu menu = new JMenu("View");
        JCheckBoxMenuItem colorInfo = new JCheckBoxMenuItem("Show color information");
        colorInfo.addActionListener(e -> m_headerView.setShowColorInfo(colorInfo.isSelected()));
        JMenuItem rowHeight = new JMenuItem("Row height...");
        rowHeight.addActionListener(e -> {
            String in = JOptionPane.showInputDialog(this, "Row height (pixels):", getRowHeight());
            if (in == null) {
                return;
            }
            try {
                int h = Integer.parseInt(in.trim());
                if (h < 1) {
                    throw new NumberFormatException();
                }
                setRowHeight(h);
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "Not a row height: " + in.trim(), "Row height",
                    JOptionPane.ERROR_MESSAGE);
            }
        });
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(final MenuEvent e) {
                colorInfo.setSelected(m_headerView.isShowColorInfo());
            }

            @Override
            public void menuDeselected(final MenuEvent e) {
            }

            @Override
            public void menuCanceled(final MenuEvent e) {
            }
        });
        menu.add(colorInfo);
        menu.add(rowHeight);
        return menu;
    }

    public int getRowHeight() {
        return m_contentView.getRowHeight();
    }

    public void setRowHeight(final int newHeight) {
        m_contentView.setRowHeight(newHeight);
        m_headerView.setRowHeight(newHeight);
    }

    private Set<RowKey> selectedKeys() {
        Set<RowKey> keys = new LinkedHashSet<>();
        for (int row : m_contentView.getSelectedRows()) {
            keys.add(getContentModel().getRow(row).getKey());
        }
        return keys;
    }

    /** Tells the hilite handler, if there is one, and repaints. */
    private void hilite(final Consumer<HiLiteHandler> action) {
        HiLiteHandler hdl = getContentModel().getHiLiteHandler();
        if (hdl != null) {
            action.accept(hdl);
            repaint();
        }
    }

    public void hiliteSelected() {
        hilite(hdl -> hdl.fireHiLiteEvent(selectedKeys()));
    }

    public void unHiliteSelected() {
        hilite(hdl -> hdl.fireUnHiLiteEvent(selectedKeys()));
    }

    public void resetHilite() {
        hilite(HiLiteHandler::fireClearHiLiteEvent);
    }

    /** The stand-in's model reads all rows when its table is set: nothing is left to count. */
    public void countRowsInBackground() {
    }

    /** No counting runs in the stand-in (see countRowsInBackground). */
    public void cancelRowCountingInBackground() {
    }
}
