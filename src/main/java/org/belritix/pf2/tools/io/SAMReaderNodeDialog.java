package org.belritix.pf2.tools.io;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentNumberEdit;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "SAMReader" Node.
 * Reads SAM/BAM files
 *
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows
 * creation of a simple dialog with standard components. If you need a more 
 * complex dialog please derive directly from 
 * {@link org.knime.core.node.NodeDialogPane}.
 */
public class SAMReaderNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME Analytics Platform.
     */
    protected SAMReaderNodeDialog() {
		super();
		
		// Both models come from the model's factory methods, so their keys match what the model
		// saves and loads.
		SettingsModelString m_FP = SAMReaderNodeModel.createFP();
		SettingsModelInteger m_limit = SAMReaderNodeModel.creatLimit();

		DialogComponentFileChooser dcfc_FP =
				new DialogComponentFileChooser(
						m_FP, 
						"SAMBAMHISTORY",
						new String[] {"SAM/BAM file:",""}
					);
		
		// A limit of 0 reads all rows; null means the field is not bound to a flow variable.
		DialogComponentNumberEdit dcne_limit = new DialogComponentNumberEdit(m_limit, "limit rows to read (0=all)",0,null);

	    addDialogComponent(dcfc_FP);
	    addDialogComponent(dcne_limit);

	}
}
