/*
 * Builds the settings dialog for the GenBank annotation reader: one file chooser, open mode only,
 * with no directory selection.
 */
package org.belritix.pf2.seq.io;

import javax.swing.JFileChooser;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class GenbankAnnotReaderNodeDialog extends DefaultNodeSettingsPane {

    /**
     * Made by the model's own factory method, so the dialog and the model use the same settings
     * key.
     */
    final SettingsModelString m_InFile = GenbankAnnotReaderNodeModel.createInFile();
    
    protected GenbankAnnotReaderNodeDialog() {
        super();
        
        DialogComponentFileChooser dcfc_InFile = new DialogComponentFileChooser(m_InFile,
        		"GenbankHistory",
        	    JFileChooser.OPEN_DIALOG,
        	    false /* no directory selection */);
        addDialogComponent(dcfc_InFile);
    }
}
