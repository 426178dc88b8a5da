package org.belritix.pf2.ngs;

import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/** 
 * Node dialog for the PileupCounts node: a single panel for selecting the
 * read base column.
 */
public class PileupCountsNodeDialog extends DefaultNodeSettingsPane {

    /** 
     * Creates the dialog with the read base column selection.
     */
    protected PileupCountsNodeDialog() {
    	SettingsModelString PC_ColStr = PileupCountsNodeModel.createReadBaseColStr();
		// Only string-compatible columns from input port 0 are offered, and the choice is stored
		// in the model's read base setting.
		DialogComponentColumnNameSelection dccns_readBaseCol = new DialogComponentColumnNameSelection(
				PC_ColStr, "Read base column:", 0, new Class[] { StringValue.class });
		addDialogComponent(dccns_readBaseCol);
    }
    
}
