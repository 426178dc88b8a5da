/*
 * Registers the FQC reader: it creates the reader's model and its one-chooser dialog, and declares
 * that the node has no views.
 */
package org.belritix.pf2.tools.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "FQCReader" node.
 * Special for Knime
 */
public class FQCReaderNodeFactory 
        extends NodeFactory<FQCReaderNodeModel> {


    /**
     * {@inheritDoc}
     */
    @Override
    public FQCReaderNodeModel createNodeModel() {
        return new FQCReaderNodeModel();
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
    public NodeView<FQCReaderNodeModel> createNodeView(final int viewIndex,
            final FQCReaderNodeModel nodeModel) {
        // No views are declared above, so there is nothing to build.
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
        return new FQCReaderNodeDialog();
    }

}
