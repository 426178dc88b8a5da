package org.belritix.pf2.biojava;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "SequenceReader" Node.
 * 
 * 
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows
 * creation of a simple dialog with standard components. If you need a more
 * complex dialog please derive directly from {@link org.knime.core.node.NodeDialogPane}.
 * 
 */
public class FastAReaderNodeDialog extends DefaultNodeSettingsPane {
	
    /**
     * These three models come from the node model's own factory methods, so the dialog reads and
     * writes the same keys with the same defaults as the model.
     */
    final SettingsModelString m_fpname= FastAReaderNodeModel.createFAR_fpname();
    final SettingsModelString m_alphabet= FastAReaderNodeModel.createAlphabet();
    final SettingsModelString m_fileFormat= FastAReaderNodeModel.createFileFormat();
	
    /**
     * The empty extension array puts no filter on which files can be picked.
     */
    private final DialogComponentFileChooser dcFC =  new DialogComponentFileChooser(
        	m_fpname, "FastQReader", new String[] { "" });
    
    private final DialogComponentStringSelection dcSSAlphabet;
    private final DialogComponentStringSelection dcSSFileFormat;
	    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME.
     */
    protected FastAReaderNodeDialog() {
        super();
        
        dcFC.setToolTipText("choose File to load");

        // These labels must match what RSI compares, ignoring case; "Protein" matches its
        // "protein" test.
        dcSSAlphabet=new DialogComponentStringSelection(m_alphabet, "Type", "RNA", "DNA","Protein");

        // Each name must be one RSI recognises. For "uniprot", the chosen alphabet is ignored.
        dcSSFileFormat=new DialogComponentStringSelection(m_fileFormat, "File Format", "FASTA", "genbank","uniprot","embl","INSDseq");
        
        addDialogComponent(dcFC);
        addDialogComponent(dcSSAlphabet);
        addDialogComponent(dcSSFileFormat);
    }
}
