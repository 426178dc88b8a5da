/*
 * Connects the SAM/BAM reader node to KNIME. It creates a new SAMReaderNodeModel for each request,
 * declares no views, and supplies SAMReaderNodeDialog as the configuration dialog. The platform
 * calls these methods; model and dialog exchange settings through the framework, not through this
 * class.
 */
package org.belritix.pf2.tools.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "SAMReader" Node.
 * Reads SAM/BAM files
 */
public class SAMReaderNodeFactory 
        extends NodeFactory<SAMReaderNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public SAMReaderNodeModel createNodeModel() {
        return new SAMReaderNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // With zero views declared, createNodeView has no view to build and returns null.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<SAMReaderNodeModel> createNodeView(final int viewIndex,
            final SAMReaderNodeModel nodeModel) {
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
        return new SAMReaderNodeDialog();
    }

}
