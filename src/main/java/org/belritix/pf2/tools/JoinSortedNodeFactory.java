package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "JoinSorted" node. Joins two tables based on
 * column entrances common to both specified columns.
 *
 */
public class JoinSortedNodeFactory extends NodeFactory<JoinSortedNodeModel> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JoinSortedNodeModel createNodeModel() {
		return new JoinSortedNodeModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNrNodeViews() {
		// No views, so createNodeView below returns null.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<JoinSortedNodeModel> createNodeView(final int viewIndex, final JoinSortedNodeModel nodeModel) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasDialog() {
		// Must stay true while createNodeDialogPane returns the dialog.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new JoinSortedNodeDialog();
	}

}
