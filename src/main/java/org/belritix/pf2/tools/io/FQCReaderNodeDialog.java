/*
 * Dialog with a single open-mode file chooser, whose settings model comes from the reader model's
 * factory so that both use the same key and the empty default.
 */
package org.belritix.pf2.tools.io;

import javax.swing.JFileChooser;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "FQCReader" Node.
 * Special for Knime
 *
 */
public class FQCReaderNodeDialog extends DefaultNodeSettingsPane {

    final SettingsModelString m_InFile = FQCReaderNodeModel.createInFile();
    
    /**
     * New dialog for the FQCReader_Node.
     */
    protected FQCReaderNodeDialog() {

        // The history id is the one the FQC writer's chooser also uses.
        DialogComponentFileChooser dcfc_InFile = new DialogComponentFileChooser(m_InFile, "FQCHistory",JFileChooser.OPEN_DIALOG, false);
        addDialogComponent(dcfc_InFile);

    }    

}
