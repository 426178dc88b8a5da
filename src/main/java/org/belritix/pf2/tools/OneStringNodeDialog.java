/*
 * Builds the settings dialog of the OneString node. It has a button group that picks the column
 * type from String, Integer and Double, and a text field for the value. Each is bound to a
 * settings model obtained from OneStringNodeModel's factory methods.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentButtonGroup;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "OneString" Node.
 * Dialog for a one String Table
 * 
 *
 */
public class OneStringNodeDialog extends DefaultNodeSettingsPane {

	private final DialogComponentButtonGroup dcbg_type; 
	private final DialogComponentString dcs_value;
	
    /**
     * New pane for configuring the node dialog.
     */
    protected OneStringNodeDialog() {
        super();
        
        SettingsModelString SMS_Type = OneStringNodeModel.createType();
        SettingsModelString SMS_Value = OneStringNodeModel.createValue();

        // Passing false lays the buttons out horizontally. The string model stores the label of
        // the selected button.
        dcbg_type = new DialogComponentButtonGroup(SMS_Type , false,"Type of column", "String", "Integer", "Double");
        
        dcs_value = new DialogComponentString(SMS_Value, "Value");
        
        // Components appear in the order they are added. The pane saves and loads their models
        // with the node's settings.
        addDialogComponent(dcbg_type);
   		addDialogComponent(dcs_value); 
        
    }
}
