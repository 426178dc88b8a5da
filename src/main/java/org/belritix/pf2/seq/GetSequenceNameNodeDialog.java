package org.belritix.pf2.seq;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the "GetSequenceName" Node.
 * This module return the Sequence name of an input sequence table.
 *
 */
public class GetSequenceNameNodeDialog extends DefaultNodeSettingsPane {

	final SettingsModelString m_seqCol = GetSequenceNameNodeModel.createSeqCol();
	/**
	 * Bound to input port 0 as a required selection. Only columns compatible with SequenceValue
	 * are offered, and the model comes from the same factory as the node model's.
	 */
	private final DialogComponentColumnNameSelection dcCNS_seqCol = new DialogComponentColumnNameSelection(
			m_seqCol, "Sequence to split", 0, true,
			new Class[] { SequenceValue.class });

	/**
	 * New pane for configuring GetSequenceName node dialog, with a single
	 * sequence column selection.
	 */
	protected GetSequenceNameNodeDialog() {
		addDialogComponent(dcCNS_seqCol);
	}
}
