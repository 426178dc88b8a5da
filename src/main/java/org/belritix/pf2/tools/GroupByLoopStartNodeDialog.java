package org.belritix.pf2.tools;

import org.knime.core.data.DataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "GroupByLoopStart" Node. The node splits the
 * input into chunks based on a categorical column and allows programmatic looping
 * over the values of this column.
 *
 */
public class GroupByLoopStartNodeDialog extends DefaultNodeSettingsPane {

    /**
     * Settings model for the column to group by.
     */
    final SettingsModelString m_Col = GroupByLoopStartNodeModel.createCol();
    /**
     * Settings come from the model's create methods, so keys and defaults match what the model
     * saves and loads.
     */
    private final SettingsModelBoolean m_sorted = GroupByLoopStartNodeModel.createJS_sorted();
    private final DialogComponentColumnNameSelection dcGBLS_Col;
    private final DialogComponentBoolean dcJS_sorted = new DialogComponentBoolean(m_sorted,
            "if checked, table will be sorted first");

    /**
     * New pane for configuring the node.
     */
    protected GroupByLoopStartNodeDialog() {
        super();

        // Lists columns of input port 0 of any cell type (DataValue). True makes a selection
        // required.
        dcGBLS_Col = new DialogComponentColumnNameSelection(m_Col, "Column to group by", 0, true, new Class[]{DataValue.class});
        addDialogComponent(dcGBLS_Col);
        addDialogComponent(dcJS_sorted);
    }
}
