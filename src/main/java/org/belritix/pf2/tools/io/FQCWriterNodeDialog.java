/*
 * Dialog for the FQC writer: an output-file chooser and four column selectors, whose settings
 * models come from the writer model's static factories. The type filters match the columns the FQC
 * reader produces: a string section name, a collection of column names, a string comment and
 * string content.
 */
package org.belritix.pf2.tools.io;

import javax.swing.JFileChooser;

import org.knime.core.data.StringValue;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "FQCWriter" Node.
 * Special for Knime
 *
 */
public class FQCWriterNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog for the FQCWriter node.
     */
    protected FQCWriterNodeDialog() {
    	
        SettingsModelString m_OutFile = FQCWriterNodeModel.createOutFile();
        SettingsModelString m_TableNameCol = FQCWriterNodeModel.createTableNameCol();
        SettingsModelString m_ColNameCol = FQCWriterNodeModel.createColNameCol();
        SettingsModelString m_CommentNameCol = FQCWriterNodeModel.createCommentCol();
        SettingsModelString m_DataCol = FQCWriterNodeModel.createDataCol();
    	
        // Save-mode chooser; its history id is the same as the one in the FQC reader's dialog.
        DialogComponentFileChooser dcfc_OutFile = new DialogComponentFileChooser(m_OutFile, "FQCHistory",JFileChooser.SAVE_DIALOG, false);
        DialogComponentColumnNameSelection dccns_TableNameCol = new DialogComponentColumnNameSelection(m_TableNameCol,
                "Table name column:",0,StringValue.class);
        // Only collection columns are offered here, such as the list of string cells the reader
        // builds from "#" lines.
        DialogComponentColumnNameSelection dccns_ColNameCol = new DialogComponentColumnNameSelection(m_ColNameCol,
                "Column name column:",0,CollectionDataValue.class);
        DialogComponentColumnNameSelection dccns_CommentNameCol = new DialogComponentColumnNameSelection(m_CommentNameCol,
                "Comment name column:",0,StringValue.class);
        DialogComponentColumnNameSelection dccns_DataCol = new DialogComponentColumnNameSelection(m_DataCol,
                "Data column:",0,StringValue.class);
    	
        addDialogComponent(dcfc_OutFile);
        addDialogComponent(dccns_TableNameCol);
        addDialogComponent(dccns_ColNameCol);
        addDialogComponent(dccns_CommentNameCol);
        addDialogComponent(dccns_DataCol);
    }

    

}
