/*
 * Builds the settings dialog for the sequence reader node with three components: a file chooser,
 * an alphabet choice and a file format choice. Each component is bound to a settings model
 * obtained from a static SeqReaderNodeModel factory method.
 */
package org.belritix.pf2.seq.io;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class SeqReaderNodeDialog extends DefaultNodeSettingsPane {
    
	final SettingsModelString m_fpname = SeqReaderNodeModel.createFAR_fpname();
	
	final SettingsModelString m_alphabet = SeqReaderNodeModel.createAlphabet();
	
	final SettingsModelString m_fileFormat = SeqReaderNodeModel.createFileFormat();
	
    
    private final DialogComponentFileChooser dcFC = new DialogComponentFileChooser(m_fpname, "FastQReader", new String[]{""});
	private final DialogComponentStringSelection dcSSAlphabet;
	private final DialogComponentStringSelection dcSSFileFormat;
    
	protected SeqReaderNodeDialog()
	{
        super();
                
		dcFC.setToolTipText("choose File to load");
		
		dcSSAlphabet = new DialogComponentStringSelection(m_alphabet, "Type", new String[]{"RNA", "DNA", "Protein"});
		
		dcSSFileFormat = new DialogComponentStringSelection(m_fileFormat, "File Format", new String[]{"FASTA", "genbank", "uniprot", "embl", "INSDseq"});
		
		// DefaultNodeSettingsPane lays components out in the order they are added, so the file
		// comes first, then the alphabet, then the format.
		addDialogComponent(dcFC);                                
		addDialogComponent(dcSSAlphabet);
		addDialogComponent(dcSSFileFormat);
			}

}
