package org.belritix.pf2.tools.io;

import javax.swing.JFileChooser;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Dialog with one file chooser bound to the same setting the reader model uses.
 */
public class ROIReaderNodeDialog extends DefaultNodeSettingsPane {

	final SettingsModelString m_InFile =  ROIReaderNodeModel.createInFile();
    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME Analytics Platform.
     */
    protected ROIReaderNodeDialog() {
        super();
		
		// Open dialog for files, not directories; "ROIHistory" keys the list of recent paths.
		DialogComponentFileChooser dcfc_InFile =
				new DialogComponentFileChooser(
						m_InFile, 
						"ROIHistory",
						JFileChooser.OPEN_DIALOG,
						false
						);

	    addDialogComponent(dcfc_InFile);

    }
}
