/*
 * Builds the settings dialog for the BEDGraph writer: an output-file chooser, three column
 * selectors and an offset field. Each settings model comes from the model class's static
 * factories, so the dialog and the model use the same settings keys and start from the same
 * defaults.
 */
package org.belritix.pf2.tools.io;

import javax.swing.JFileChooser;

import org.knime.core.data.DataValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentNumberEdit;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "BEDGraphWriter" Node.
 * Special for Knime
 *
 */
public class BEDGraphWriterNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog for the BEDGraphWriter node.
     */
    protected BEDGraphWriterNodeDialog() {
    	
        SettingsModelString m_OutFile = BEDGraphWriterNodeModel.createOutFile();
        SettingsModelString m_ChrCol = BEDGraphWriterNodeModel.createChrCol();
        SettingsModelString m_PositionCol = BEDGraphWriterNodeModel.createPositionCol();
        SettingsModelString m_ValueCol = BEDGraphWriterNodeModel.createValueCol();
        SettingsModelInteger m_OffSet = BEDGraphWriterNodeModel.createOffSet();
    	
        // Save-mode chooser; its history id "BEDGraphHistory" is separate from the "FQCHistory" id
        // that the FQC reader and writer dialogs share.
        DialogComponentFileChooser dcfc_OutFile = new DialogComponentFileChooser(m_OutFile, "BEDGraphHistory",JFileChooser.SAVE_DIALOG, false);
        // The 0 selects input port 0; only string-compatible columns are offered for the
        // chromosome, which the model reads as a StringCell.
        DialogComponentColumnNameSelection dccns_ChrCol = new DialogComponentColumnNameSelection(m_ChrCol,
                "Chromosome column:",0,StringValue.class);
        // Position is limited to integer-compatible columns, since the model reads it as an
        // IntCell.
        DialogComponentColumnNameSelection dccns_PositionCol = new DialogComponentColumnNameSelection(m_PositionCol,
                "Position column:",0,IntValue.class);
        // Any column type is offered for the value; the model converts double and int cells
        // directly and parses the others from their text.
        DialogComponentColumnNameSelection dccns_ValueCol = new DialogComponentColumnNameSelection(m_ValueCol,
                "Value column:",0,DataValue.class);
        DialogComponentNumberEdit dcn_OffSet = new DialogComponentNumberEdit(m_OffSet, "OffSet to be added to position", 1, null);
        
        addDialogComponent(dcfc_OutFile);
        addDialogComponent(dccns_ChrCol);
        addDialogComponent(dccns_PositionCol);
        addDialogComponent(dccns_ValueCol);
        addDialogComponent(dcn_OffSet);
    

    }

    

}
