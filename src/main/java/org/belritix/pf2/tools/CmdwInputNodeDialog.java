/*
 * Builds the dialog for the command-with-input node. Two column pickers over the first input
 * table, limited to string columns, choose which column supplies the command and which supplies
 * the path, and a checkbox sets whether stderr output fails the node.
 */
package org.belritix.pf2.tools;

import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "Cmdw" Node.
 * Command with Input
 */
public class CmdwInputNodeDialog extends DefaultNodeSettingsPane {

	/**
	 * The models come from the node model's factory methods, so the dialog writes under the keys
	 * the model reads.
	 */
	final SettingsModelString m_Col = CmdwInputNodeModel.createCmd_Col();
	final SettingsModelString m_Pwd = CmdwInputNodeModel.createPwd_Col();
	final SettingsModelBoolean m_Err = CmdwInputNodeModel.createErr();
	
    /**
     * New pane for configuring the node dialog.
     */
    protected CmdwInputNodeDialog() {
        super();
        
        // Both pickers read input port 0 and require a selection; the unchecked warning is
        // suppressed for the generic class-filter argument.
        @SuppressWarnings("unchecked")
		DialogComponentColumnNameSelection dcCmd_Col = new DialogComponentColumnNameSelection(m_Col, "Command", 0, true,StringValue.class);
        @SuppressWarnings("unchecked")
		DialogComponentColumnNameSelection dcPwd_Col = new DialogComponentColumnNameSelection(m_Pwd, "Path", 0, true,StringValue.class);
        
        DialogComponentBoolean dcErr = new DialogComponentBoolean(m_Err, "Propagate stderr to Exception");
                
        addDialogComponent(dcCmd_Col);
        addDialogComponent(dcPwd_Col);
        addDialogComponent(dcErr);
    }
}
