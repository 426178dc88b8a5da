/*
 * Supplies the node framework with the sequence reader's parts: a new SeqReaderNodeModel on each
 * call, no views, and a SeqReaderNodeDialog for its settings.
 */
package org.belritix.pf2.seq.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "SeqReader" Node.
 * 
 *
 * @see NodeFactory
 */
public class SeqReaderNodeFactory 
        extends NodeFactory<SeqReaderNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public SeqReaderNodeModel createNodeModel() {
        return new SeqReaderNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // With zero views declared, createNodeView returns null for any index.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<SeqReaderNodeModel> createNodeView(final int viewIndex,
            final SeqReaderNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Returning true tells the framework to offer the dialog built by createNodeDialogPane.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new SeqReaderNodeDialog();
    }
    
}
