package org.belritix.pf2.ngs;

import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "Seq2PosIncidents" Node.
 */
public class Seq2PosIncidentsNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME Analytics Platform.
     */
    
    protected Seq2PosIncidentsNodeDialog() {
        super();        
        // The models come from the node model's factory methods, so their keys match the ones the
        // model saves and loads.
        final SettingsModelString m_rowName = Seq2PosIncidentsNodeModel.createRowName();
        final SettingsModelString m_chr = Seq2PosIncidentsNodeModel.createChr();
        final SettingsModelString m_pos = Seq2PosIncidentsNodeModel.createPos();
        final SettingsModelString m_strand = Seq2PosIncidentsNodeModel.createStrand();
        final SettingsModelString m_mismatch = Seq2PosIncidentsNodeModel.createMismatch();
        final SettingsModelString m_seq = Seq2PosIncidentsNodeModel.createSeq();
        final SettingsModelString m_mismatchType = Seq2PosIncidentsNodeModel.createMismatchType();
        
        // Port 0 is the only input. The model reads the position as an int cell and every other
        // column as a string cell.
        DialogComponentColumnNameSelection dccns_rowName = new DialogComponentColumnNameSelection(m_rowName, "Row name column:", 0,  StringValue.class);

        DialogComponentColumnNameSelection dccns_chr = new DialogComponentColumnNameSelection(m_chr, "Chromosome column:", 0,  StringValue.class);

        DialogComponentColumnNameSelection dccns_pos = new DialogComponentColumnNameSelection(m_pos, "Position column:", 0,  IntValue.class);

        // Only "F" counts positions upward; any other strand counts downward.
        DialogComponentColumnNameSelection dccns_strand = new DialogComponentColumnNameSelection(m_strand, "Strand column:", 0,  StringValue.class);

        DialogComponentColumnNameSelection dccns_mismatch = new DialogComponentColumnNameSelection(m_mismatch, "Mismatch column:", 0,  StringValue.class);

        DialogComponentColumnNameSelection dccns_seq = new DialogComponentColumnNameSelection(m_seq, "Sequence column:", 0,  StringValue.class);

        // The model parses "Eland" as Eland and any other value as NovoAlign.
        DialogComponentStringSelection dcss_mismatchType = new DialogComponentStringSelection(m_mismatchType, "Mismatch format:", "Eland", "NovoAlign");

        addDialogComponent(dccns_rowName);
        addDialogComponent(dccns_chr);
        addDialogComponent(dccns_pos);
        addDialogComponent(dccns_strand);
        addDialogComponent(dccns_mismatch);
        addDialogComponent(dccns_seq);
        addDialogComponent(dcss_mismatchType);
        
    }
}
