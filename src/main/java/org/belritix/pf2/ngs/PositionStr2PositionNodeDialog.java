package org.belritix.pf2.ngs;

import org.knime.core.data.DataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the PositionStr2Position node.
 * chr string
 *
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows
 * creation of a simple dialog with standard components. If you need a more 
 * complex dialog please derive directly from 
 * {@link org.knime.core.node.NodeDialogPane}.
 * 
 */
public class PositionStr2PositionNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New pane for configuring the node dialog.
     */
    protected PositionStr2PositionNodeDialog() {
        super();
        
        // Obtained from the model class rather than built here, so the dialog stores its value
        // under the model's key.
        SettingsModelString SMS_chrStr = PositionStr2PositionNodeModel.createChrStr();
		// The DataValue filter offers every column of input port 0 for selection.
		DialogComponentColumnNameSelection dccns_chrStr = 
				new DialogComponentColumnNameSelection(SMS_chrStr, "Chromosome string column:", 0, 
						new Class[] {DataValue.class} );
		addDialogComponent(dccns_chrStr);
    }
}
