/*
 * Tells the node framework how to build the GenBank annotation reader: a new model on each call,
 * no views, and a settings dialog.
 */
package org.belritix.pf2.seq.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "GenbankAnnotReader" Node.
 * 
 *
 * @see NodeFactory
 */
public class GenbankAnnotReaderNodeFactory 
        extends NodeFactory<GenbankAnnotReaderNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GenbankAnnotReaderNodeModel createNodeModel() {
        return new GenbankAnnotReaderNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views are declared, so no view index is valid and createNodeView returns null.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<GenbankAnnotReaderNodeModel> createNodeView(final int viewIndex,
            final GenbankAnnotReaderNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning true lets the framework use the dialog built by createNodeDialogPane.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new GenbankAnnotReaderNodeDialog();
    }
    
}
