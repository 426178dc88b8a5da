/*
 * Tells the KNIME framework how to build the collection line plot node: a new model for each call,
 * no views, and the settings dialog.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "CollectionLinePlot" Node.
 *
 */
public class CollectionLinePlotNodeFactory 
        extends NodeFactory<CollectionLinePlotNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public CollectionLinePlotNodeModel createNodeModel() {
        return new CollectionLinePlotNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views are declared, so the framework has no view index to pass in.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<CollectionLinePlotNodeModel> createNodeView(final int viewIndex,
            final CollectionLinePlotNodeModel nodeModel) {
        // Returns null because a view is never built when the view count is zero.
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
        return new CollectionLinePlotNodeDialog();
    }

}
