/*
 * Factory for the Wait node: it creates WaitNodeModel and offers no dialog and no views.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "Wait" Node.
 *
 */
public class WaitNodeFactory
        extends NodeFactory<WaitNodeModel> {

	@Override
    public WaitNodeModel createNodeModel() {
        return new WaitNodeModel();
    }

    @Override
    public int getNrNodeViews() {
        // Zero views reported, so createNodeView has nothing to create.
        return 0;
    }

    @Override
    public NodeView<WaitNodeModel> createNodeView(final int viewIndex,
    		final WaitNodeModel nodeModel) {
        return null;
    }

    @Override
    public boolean hasDialog() {
        // No dialog, because the Wait model has no settings to edit.
        return false;
    }

    @Override
    public NodeDialogPane createNodeDialogPane() {
        return null;
    }
}
