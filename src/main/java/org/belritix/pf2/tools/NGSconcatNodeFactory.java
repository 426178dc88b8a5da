/*
 * Registers the NGSconcat node with the node framework. It supplies a new NGSconcatNodeModel for
 * each request and offers no views and no dialog, which fits the model's empty settings methods.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "NGSconcat" Node.
 * 
 *
 */
public class NGSconcatNodeFactory 
        extends NodeFactory<NGSconcatNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public NGSconcatNodeModel createNodeModel() {
        // Each call returns a separate model instance, so no state is shared between node
        // instances.
        return new NGSconcatNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // With zero views, the framework has no view index to pass to createNodeView.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<NGSconcatNodeModel> createNodeView(final int viewIndex,
            final NGSconcatNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Because this is false, the null returned by createNodeDialogPane is never shown.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return null;
    }

}
