/*
 * Tells the KNIME framework how to build the FASTQ reader node. Each call gives a fresh model, the
 * node offers no views, and it has a settings dialog that gets its setting keys from the model's
 * static create methods.
 */
package org.belritix.pf2.biojava;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "FastQReader" Node.
 * Filename selector for local files
 */
public class FastQReaderNodeFactory 
        extends NodeFactory<FastQReaderNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public FastQReaderNodeModel createNodeModel() {
        return new FastQReaderNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Zero views, so the framework never asks createNodeView for an index.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<FastQReaderNodeModel> createNodeView(final int viewIndex,
            final FastQReaderNodeModel nodeModel) {
        // Never reached for a valid index while the view count is zero.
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
        return new FastQReaderNodeDialog();
    }

}
