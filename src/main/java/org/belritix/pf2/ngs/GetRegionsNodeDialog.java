package org.belritix.pf2.ngs;

import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "GetRegions" Node.
 */
public class GetRegionsNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog pane for configuring the node. The dialog created here
     * will show up when double clicking on a node in KNIME Analytics Platform.
     */
    
    protected GetRegionsNodeDialog() {
        super();        
        // The models come from the node model's factory methods, so their keys match the ones the
        // model saves and loads.
        final SettingsModelString m_chr = GetRegionsNodeModel.createChr();
        final SettingsModelString m_pos = GetRegionsNodeModel.createPos();
        final SettingsModelString m_count = GetRegionsNodeModel.createCount();
        
        // Port 0 is the only input. The model reads the chromosome as a string cell and position and
        // count as int cells, so only such columns are offered.
        DialogComponentColumnNameSelection dccns_chr = new DialogComponentColumnNameSelection(m_chr, "Chromosome column:", 0,  StringValue.class);

        DialogComponentColumnNameSelection dccns_pos = new DialogComponentColumnNameSelection(m_pos, "Postion column:", 0,  IntValue.class);
        
        DialogComponentColumnNameSelection dccns_count = new DialogComponentColumnNameSelection(m_count, "Count column:", 0,  IntValue.class);

        addDialogComponent(dccns_chr);
        addDialogComponent(dccns_pos);
        addDialogComponent(dccns_count);
        
    }
}
