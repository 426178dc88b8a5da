/*
 * Builds the settings dialog for the shell-command node: a text field for the command, one for the
 * working directory, and a checkbox that turns any stderr output into a failure.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "Bash" Node.
 * Execute Bash commands.
 */
public class BashNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New pane for configuring the node dialog.
     */
    protected BashNodeDialog() {
        super();
        
        // The models come from the node model's factory methods, so they carry the same keys and
        // defaults, and the pane stores values in the settings the model reads.
        SettingsModelString sMS_Cmd = BashNodeModel.createCmd();
        SettingsModelString sMS_Path = BashNodeModel.createPath();
        SettingsModelBoolean m_Err = BashNodeModel.createErr();
        
        DialogComponentString dcs_cmd =  new DialogComponentString(sMS_Cmd, "Bash command");
        DialogComponentString dcs_path = new DialogComponentString(sMS_Path, "execution directory");
        DialogComponentBoolean dcs_Err = new DialogComponentBoolean(m_Err, "Propagate stderr to Exception");
                
        // Components appear in the order they are added.
        addDialogComponent(dcs_cmd);
        addDialogComponent(dcs_path);
        addDialogComponent(dcs_Err);
    }
}
