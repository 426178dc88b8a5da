package org.belritix.pf2.ngs;

import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "AdapterRemovalAdv" node.
 */
public class AdapterRemovalAdvNodeDialog extends DefaultNodeSettingsPane {

	/**
	 * New pane for configuring the node dialog.
	 */
	protected AdapterRemovalAdvNodeDialog() {
		// The models come from AdapterRemovalAdvNodeModel's factories, so their keys match the
		// settings that node saves and loads.
		SettingsModelString m_SeqCol = AdapterRemovalAdvNodeModel.createSeqCol();
		SettingsModelString m_QualCol = AdapterRemovalAdvNodeModel.createQualCol();
		SettingsModelString m_AdapterSeqCol = AdapterRemovalAdvNodeModel.createAdpaterSeqCol();
		SettingsModelString m_SimilarityThCol = AdapterRemovalAdvNodeModel.createSimilarityThCol();
		SettingsModelString m_QualityThCol = AdapterRemovalAdvNodeModel.createQualityThCol();
		SettingsModelString m_OverlappCol = AdapterRemovalAdvNodeModel.createOverlappCol();
		SettingsModelString m_PartialCol = AdapterRemovalAdvNodeModel.createPartialCol();

		// The reads are on input port 1; the model reads both columns as string cells.
		DialogComponentColumnNameSelection dccns_SeqCol = new DialogComponentColumnNameSelection(
				m_SeqCol, "Sequence column:", 1, new Class[]{StringValue.class});
		DialogComponentColumnNameSelection dccns_QualCol = new DialogComponentColumnNameSelection(
				m_QualCol, "Quality string column:", 1, new Class[]{StringValue.class});
		// The adapters are on input port 0, one per row. The model casts the similarity to a
		// double cell and the three thresholds to int cells; an int column also counts as a
		// double value, so it is offered for the similarity too but fails there when run.
		DialogComponentColumnNameSelection dccns_AdapterSeqCol = new DialogComponentColumnNameSelection(
				m_AdapterSeqCol, "Adapter sequence column:", 0, new Class[]{StringValue.class});
		DialogComponentColumnNameSelection dccns_SimilarityThCol = new DialogComponentColumnNameSelection(
				m_SimilarityThCol, "Similarity threshold column:", 0, new Class[]{DoubleValue.class});
		DialogComponentColumnNameSelection dccns_QualityThCol = new DialogComponentColumnNameSelection(
				m_QualityThCol, "Quality threshold column:", 0, new Class[]{IntValue.class});
		// This is the minimum overlap: adapter starts are searched only up to read length minus
		// this value.
		DialogComponentColumnNameSelection dccns_OverlappCol = new DialogComponentColumnNameSelection(
				m_OverlappCol, "Minimum overlap column:", 0, new Class[]{IntValue.class});
		// A value above 0 also tries the adapter with its leading characters dropped.
		DialogComponentColumnNameSelection dccns_PartialCol = new DialogComponentColumnNameSelection(
				m_PartialCol, "Partial adapter column:", 0, new Class[]{IntValue.class});

		addDialogComponent(dccns_SeqCol);
		addDialogComponent(dccns_QualCol);
		addDialogComponent(dccns_AdapterSeqCol);
		addDialogComponent(dccns_SimilarityThCol);
		addDialogComponent(dccns_QualityThCol);
		addDialogComponent(dccns_OverlappCol);
		addDialogComponent(dccns_PartialCol);
	}
}
