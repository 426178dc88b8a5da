/*
 * Registers the OneString node with the node framework. It supplies a new OneStringNodeModel for
 * each request, provides no views, and uses OneStringNodeDialog as the settings dialog.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "OneString" Node.
 * 
 *
 */
public class OneStringNodeFactory 
        extends NodeFactory<OneStringNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public OneStringNodeModel createNodeModel() {
        return new OneStringNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<OneStringNodeModel> createNodeView(final int viewIndex,
            final OneStringNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning true makes the framework call createNodeDialogPane, and each call builds a new
        // dialog.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new OneStringNodeDialog();
    }

}
