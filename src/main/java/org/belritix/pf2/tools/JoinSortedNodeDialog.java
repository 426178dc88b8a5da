package org.belritix.pf2.tools;

import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "JoinSorted" node. Joins two tables based on
 * column entrances common to both specified columns.
 *
 */
public class JoinSortedNodeDialog extends DefaultNodeSettingsPane {

	/**
	 * New pane for configuring the node.
	 */
	protected JoinSortedNodeDialog() {
		super();

		// extract settings models and dialog components from the node model
		// (to make these information match)
		final SettingsModelString m_Col1 = JoinSortedNodeModel.createJS_Col1();
		// All three settings models come from the model's create methods, so keys and defaults
		// match those the model saves and loads.
		final SettingsModelString m_Col2 = JoinSortedNodeModel.createJS_Col2();
		final SettingsModelBoolean m_sorted = JoinSortedNodeModel.createJS_sorted();

		// Lists string-compatible columns of input port 0. True makes a selection required.
		final DialogComponentColumnNameSelection dcCNS_Col1 = new DialogComponentColumnNameSelection(m_Col1,
				"Column of Table 1", 0, true, new Class[] { StringValue.class });
		// Same as above, for input port 1 (the second table).
		final DialogComponentColumnNameSelection dcCNS_Col2 = new DialogComponentColumnNameSelection(m_Col2,
				"Column of Table 2", 1, true, new Class[] { StringValue.class });
		final DialogComponentBoolean dcSorted = new DialogComponentBoolean(m_sorted, "sorted table?");
		// Components appear in the pane in the order they are added.
		addDialogComponent(dcCNS_Col1);
		addDialogComponent(dcCNS_Col2);
		addDialogComponent(dcSorted);

	}
}
