package org.belritix.pf2.tools;

import org.knime.core.data.StringValue;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "FQCRow2Table" Node.
 * 
 *
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows
 * creation of a simple dialog with standard components. If you need a more 
 * complex dialog please derive directly from 
 * {@link org.knime.core.node.NodeDialogPane}.
 */
public class FQCRow2TableNodeDialog extends DefaultNodeSettingsPane {


	/**
	 * These models come from the model's factory methods, so the dialog writes under the same keys
	 * the model reads.
	 */
	final SettingsModelString m_ColNames= FQCRow2TableNodeModel.createColl_Col();
	final SettingsModelString m_ColText= FQCRow2TableNodeModel.createCol_Name();
    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on each node.
     */
    protected FQCRow2TableNodeDialog() {
    	// Only collection columns of input port 0 are offered, and a selection is required.
    	DialogComponentColumnNameSelection dcColl_Col = new DialogComponentColumnNameSelection(m_ColNames, "Collection column with string values", 0,
				true, new Class[] { CollectionDataValue.class });
		// Only string-compatible columns of port 0 can hold the table content.
		DialogComponentColumnNameSelection dcText_Col = new DialogComponentColumnNameSelection(m_ColText, "Column with table content", 0,
				true, new Class[] { StringValue.class });
		addDialogComponent(dcColl_Col);
		addDialogComponent(dcText_Col);
    }
}
