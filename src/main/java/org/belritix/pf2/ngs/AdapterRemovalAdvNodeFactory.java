package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "AdapterRemovalAdv" Node.
 */
public class AdapterRemovalAdvNodeFactory 
        extends NodeFactory<AdapterRemovalAdvNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public AdapterRemovalAdvNodeModel createNodeModel() {
        return new AdapterRemovalAdvNodeModel();
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNrNodeViews() {
		// The node has no views, so createNodeView below just returns null.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<AdapterRemovalAdvNodeModel> createNodeView(final int viewIndex,
			final AdapterRemovalAdvNodeModel nodeModel) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasDialog() {
		// The column settings have no working default, so the node must be set up in its dialog.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeDialogPane createNodeDialogPane() {
		// The dialog builds its settings through AdapterRemovalAdvNodeModel's static factories.
		return new AdapterRemovalAdvNodeDialog();
	}

}
