/*
 * Settings dialog with one text field for the table name. The field edits a model from
 * Table2FQCrowNodeModel.createName, so it uses the same key the model validates, loads and saves.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "Table2FQCrow" Node.
 * 
 *
 */
public class Table2FQCrowNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New pane for configuring the node.
     */
    protected Table2FQCrowNodeDialog() {

    	final SettingsModelString TFQCNAME = Table2FQCrowNodeModel.createName();

        final DialogComponentString dcs_tableName= new DialogComponentString(TFQCNAME, "table name");
                
        // The default pane lays out and stores this component with no further code.
        addDialogComponent(dcs_tableName);

    }
}
