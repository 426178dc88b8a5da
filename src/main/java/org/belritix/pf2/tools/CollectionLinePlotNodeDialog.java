/*
 * Builds the settings dialog for the collection line plot node. Each field holds a settings model
 * from a static creator on CollectionLinePlotNodeModel, and each dialog component binds one model
 * to a widget, so edits are saved and loaded under those models' keys. The constructor creates all
 * widgets first and then adds them in a fixed order, which sets their top-to-bottom layout.
 */
package org.belritix.pf2.tools;

import org.knime.core.data.DataValue;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentButtonGroup;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class CollectionLinePlotNodeDialog  extends DefaultNodeSettingsPane {
	
    final SettingsModelString m_Col =  CollectionLinePlotNodeModel.createColl_Col();
    final SettingsModelString m_ColName =  CollectionLinePlotNodeModel.create_ColName();
    final SettingsModelString m_min =  CollectionLinePlotNodeModel.createColl_Min();
    final SettingsModelString m_max =  CollectionLinePlotNodeModel.createColl_Max();
    final SettingsModelString m_minCol =  CollectionLinePlotNodeModel.createMin_Col();
    final SettingsModelString m_maxCol =  CollectionLinePlotNodeModel.createMax_Col();
    final SettingsModelString m_minMaxChoice =  CollectionLinePlotNodeModel.createMinMaxChoice();
    final SettingsModelString m_dispLen =  CollectionLinePlotNodeModel.createDispLen();
    final SettingsModelString m_condenseChoice =  CollectionLinePlotNodeModel.createCondenseChoice();


	protected CollectionLinePlotNodeDialog() {
		
		// Columns are offered from input port 0, the true flag makes a choice required, and the
		// CollectionDataValue filter lists collection columns only, without checking that their
		// elements are numeric.
		DialogComponentColumnNameSelection dcColl_Col = new DialogComponentColumnNameSelection(m_Col, 
				"Collection column with numeric values", 0, true, CollectionDataValue.class);
		// The false flag lets the field be left empty, and the last argument is the field width in
		// characters.
		DialogComponentString dcS_ColName = new DialogComponentString(m_ColName, "Name of new column", false, 20);
		// Min and max are entered as text, so this dialog does not check that they parse as
		// numbers.
		DialogComponentString dcS_min = new DialogComponentString(m_min, "Min Y value", false, 6);
		DialogComponentString dcS_max = new DialogComponentString(m_max, "Max Y value", false, 6);
		DialogComponentString dcS_DispLength = new DialogComponentString(m_dispLen, "Number of points to render", false, 6);
		// DataValue.class matches every column type, so any column can be picked for the min and
		// max values.
		DialogComponentColumnNameSelection dcminCol = new DialogComponentColumnNameSelection(m_minCol, 
				"Column with min values", 0, true, DataValue.class);
		DialogComponentColumnNameSelection dcmaxCol = new DialogComponentColumnNameSelection(m_maxCol, 
				"Column with max values", 0, true, DataValue.class);
		// The true flag stacks the buttons vertically, and the chosen label, for example "from
		// column", is stored as the string value.
		DialogComponentButtonGroup dc_MinMaxChoice = new DialogComponentButtonGroup(m_minMaxChoice, true, "MinMax Coice", "individual", "global", "from column");
		DialogComponentButtonGroup dc_CondenseChoice = new DialogComponentButtonGroup(m_condenseChoice, true, "How to combine values", "min", "max", "mean");

		// Add order is layout order, so display length and combine mode appear above the min/max
		// choice and the fields it governs.
		addDialogComponent(dcColl_Col);
		addDialogComponent(dcS_ColName);
		addDialogComponent(dcS_DispLength);
		addDialogComponent(dc_CondenseChoice);
		addDialogComponent(dc_MinMaxChoice);
		addDialogComponent(dcS_min);
		addDialogComponent(dcS_max);
		addDialogComponent(dcminCol);
		addDialogComponent(dcmaxCol);
	}

}
