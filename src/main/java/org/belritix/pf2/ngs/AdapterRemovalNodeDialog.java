/*
 * Builds the settings dialog for the single-table adapter trimming node: two column selectors, a
 * multi-line adapter field and three number fields. Each component is bound to a settings model
 * made by the node model's static factory methods, so the dialog writes under the same keys, and
 * starts from the same defaults, that the model reads.
 */
package org.belritix.pf2.ngs;

import org.knime.core.data.StringValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentMultiLineString;
import org.knime.core.node.defaultnodesettings.DialogComponentNumberEdit;
import org.knime.core.node.defaultnodesettings.SettingsModelDouble;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "AdapterRemoval" node.
 */
public class AdapterRemovalNodeDialog extends DefaultNodeSettingsPane {

	/**
	 * New pane for configuring the node dialog.
	 */
	protected AdapterRemovalNodeDialog() {
		// These are new models with the model's keys and defaults; the pane loads saved values
		// into them and saves them back, so they need no fields here.
		SettingsModelString m_SeqCol = AdapterRemovalNodeModel.createSeqCol();
		SettingsModelString m_QualCol = AdapterRemovalNodeModel.createQualCol();
		SettingsModelString m_AdapterSeqs = AdapterRemovalNodeModel.createAdapterSeq();
		SettingsModelDouble m_SimThresh = AdapterRemovalNodeModel.creatSimThresh();
		SettingsModelInteger m_QualThresh = AdapterRemovalNodeModel.creatQualThresh();
		SettingsModelInteger m_MinLen = AdapterRemovalNodeModel.createMinLen();				

		// Lists columns of input port 0 whose type is compatible with StringValue, which matches
		// the StringCell casts in the node model.
		DialogComponentColumnNameSelection dccns_SeqCol = new DialogComponentColumnNameSelection(
				m_SeqCol, "Sequence column:", 0, new Class[]{StringValue.class});
		DialogComponentColumnNameSelection dccns_QualCol = new DialogComponentColumnNameSelection(
				m_QualCol, "Quality string column:", 0, new Class[]{StringValue.class});
		// The model splits this text on newlines, so each line is one adapter.
		DialogComponentMultiLineString dcmls_Adapter = new DialogComponentMultiLineString(m_AdapterSeqs,
				"Adapter sequence(s)", false, 60, 5);
		DialogComponentNumberEdit dcne_simThresh = new DialogComponentNumberEdit(m_SimThresh, "Similarity threshold", 10, null);
		DialogComponentNumberEdit dcne_qualThresh = new DialogComponentNumberEdit(m_QualThresh, "Quality threshold", 10, null);
		DialogComponentNumberEdit dcne_MinLen = new DialogComponentNumberEdit(m_MinLen, "Minimum overlap", 10, null);

		// Components appear in the pane in the order they are added.
		addDialogComponent(dccns_SeqCol);
		addDialogComponent(dccns_QualCol);
		addDialogComponent(dcmls_Adapter);
		addDialogComponent(dcne_simThresh);
		addDialogComponent(dcne_qualThresh);
		addDialogComponent(dcne_MinLen);
	}
}
