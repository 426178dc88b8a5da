/*
 * Dialog for the CountSorted node with one column chooser bound to the model's column setting,
 * offering the columns of input port 0.
 */
package org.belritix.pf2.ngs;

import org.knime.core.data.DataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "CountSorted" node.
 */
public class CountSortedNodeDialog extends DefaultNodeSettingsPane {

	/**
	 * New pane for configuring the node dialog.
	 */
	@SuppressWarnings("unchecked")
	protected CountSortedNodeDialog() {
		
		SettingsModelString SMS_col = CountSortedNodeModel.createCol();				

		// DataValue is the base interface of all cell values, so columns of any type are listed.
		addDialogComponent(new DialogComponentColumnNameSelection(SMS_col,
				"select a column:", 0,new Class[]{DataValue.class}));				
	}
}
