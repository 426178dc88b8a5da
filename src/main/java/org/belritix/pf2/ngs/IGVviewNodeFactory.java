/*
 * Tells the framework how to build the IGVview node: a fresh model, one view and a configuration
 * dialog.
 */
package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "IGVview" Node.
 */
public class IGVviewNodeFactory 
        extends NodeFactory<IGVviewNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public IGVviewNodeModel createNodeModel() {
        return new IGVviewNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // With one view the framework only asks for index 0, so createNodeView below ignores
        // viewIndex.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<IGVviewNodeModel> createNodeView(final int viewIndex,
            final IGVviewNodeModel nodeModel) {
        // The view is handed the model instance it displays.
        return new IGVviewNodeView(nodeModel);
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
        // A new dialog each time, which pulls its settings models from the model's factories.
        return new IGVviewNodeDialog();
    }

}
