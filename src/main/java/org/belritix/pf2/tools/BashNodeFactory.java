/*
 * Wires the shell-command node together: it creates the model and its dialog and declares zero
 * views, matching the null returned by createNodeView.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public class BashNodeFactory extends NodeFactory<BashNodeModel> {

	@Override
	public BashNodeModel createNodeModel() {
		return new BashNodeModel();
	}

	public int getNrNodeViews() {
		return 0;
	}

	@Override
	public NodeView<BashNodeModel> createNodeView(final int viewIndex,
			final BashNodeModel nodeModel) {
		return null;
	}

	public boolean hasDialog() {
		return true;
	}

	public NodeDialogPane createNodeDialogPane() {
		return new BashNodeDialog();
	}
}
