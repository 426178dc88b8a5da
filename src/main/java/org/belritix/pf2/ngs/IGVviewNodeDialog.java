/*
 * Builds the configuration dialog: a server address, a port, and three input columns for
 * chromosome, start and end. The five settings models come from IGVviewNodeModel's static
 * factories, so their keys and defaults are set there. The column pickers read input port 0 and
 * list only string columns for the chromosome and int columns for the two positions.
 */
package org.belritix.pf2.ngs;

import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentNumberEdit;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "IGVview" Node.
 */
public class IGVviewNodeDialog extends DefaultNodeSettingsPane {

    final SettingsModelString SMS_ChrCol = IGVviewNodeModel.createChrCol()  ;
    final SettingsModelString SMS_StartCol = IGVviewNodeModel.createStartCol()   ;
    final SettingsModelString SMS_StopCol = IGVviewNodeModel.createStopCol() ;
    final SettingsModelString SMS_HTTP = IGVviewNodeModel.createHTTP()   ;     
    final SettingsModelInteger SMS_Port = IGVviewNodeModel.createPort();
    
    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME Analytics Platform.
     */
    protected IGVviewNodeDialog() {
        super();
        // The true flag makes the address a required entry, and 40 sets the field width in
        // characters.
        addDialogComponent(new DialogComponentString(SMS_HTTP,"HTTP address",true, 40));        
        addDialogComponent( new DialogComponentNumberEdit( SMS_Port ,"Port"));

        // Port index 0 and the value class filter restrict the choices to string-compatible
        // columns.
        addDialogComponent( new DialogComponentColumnNameSelection( SMS_ChrCol, "Chromosome number as String:", 0,  StringValue.class));
        addDialogComponent( new DialogComponentColumnNameSelection( SMS_StartCol, "Start position", 0,  IntValue.class));
        addDialogComponent( new DialogComponentColumnNameSelection( SMS_StopCol, "End position", 0,  IntValue.class));
    }
    
}
