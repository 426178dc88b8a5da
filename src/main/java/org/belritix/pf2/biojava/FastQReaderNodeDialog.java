package org.belritix.pf2.biojava;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentButtonGroup;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentNumberEdit;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "FastQReader" Node.
 * Filename selector for local files
 * 
 * 
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows
 * creation of a simple dialog with standard components. If you need a more
 * complex dialog please derive directly from
 * {@link org.knime.core.node.NodeDialogPane}.
 */
public class FastQReaderNodeDialog extends DefaultNodeSettingsPane {

    /**
     * These models are built by the node model's factory methods, so keys and defaults match what
     * the model saves.
     */
    final SettingsModelString m_fpname = FastQReaderNodeModel.createFQR_fpname();
    final SettingsModelString m_type = FastQReaderNodeModel.createFQR_type();
    final SettingsModelInteger m_limit = FastQReaderNodeModel.createLimit();
    private final DialogComponentFileChooser dcFC;
        
    private final DialogComponentButtonGroup dcBG;
    
    /**
     * Zero reads every record; a positive value caps the number of rows. This initializer runs
     * after m_limit is set, because m_limit is declared above it.
     */
    private DialogComponentNumberEdit dcne_limit = new DialogComponentNumberEdit(m_limit,"limit rows to read (0=all)",12);
    
    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME.
     */
    protected FastQReaderNodeDialog() {
        super();
        // The labels are stored as the type setting unchanged. createFastqReader compares them
        // with exact case, and any value other than "Sanger" or "Solexa" reads as Illumina.
        dcBG = new DialogComponentButtonGroup(
                m_type, true, "Filetype", new String[] { "Solexa", "Illumina", "Sanger" });

        dcFC =  new DialogComponentFileChooser(
            	m_fpname, "FastQReader", new String[] { "" });
        // The same tooltip is used in the FastA dialog, which also shares the "FastQReader"
        // history id.
        dcFC.setToolTipText("choose File to load");

        addDialogComponent(dcFC);	        
        addDialogComponent(dcBG);
        addDialogComponent(dcne_limit);
    }
}
