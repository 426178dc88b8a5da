/*
 * Registers the single-table adapter trimming node: each call creates a new
 * AdapterRemovalNodeModel or AdapterRemovalNodeDialog, and the node has a dialog but no views.
 */
package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "AdapterRemoval" Node.
 */
public class AdapterRemovalNodeFactory 
        extends NodeFactory<AdapterRemovalNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public AdapterRemovalNodeModel createNodeModel() {
        return new AdapterRemovalNodeModel();
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNrNodeViews() {
		// Zero views, which is why createNodeView below returns null.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<AdapterRemovalNodeModel> createNodeView(final int viewIndex,
			final AdapterRemovalNodeModel nodeModel) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasDialog() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeDialogPane createNodeDialogPane() {
		return new AdapterRemovalNodeDialog();
	}

}
