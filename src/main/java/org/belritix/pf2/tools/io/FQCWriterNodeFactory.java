/*
 * Registers the FQC writer: it builds the writer's model and its dialog, and declares that the
 * node has no views.
 */
package org.belritix.pf2.tools.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "FQCWriter" node.
 * Special for Knime
 */
public class FQCWriterNodeFactory extends NodeFactory<FQCWriterNodeModel> {


    /**
     * {@inheritDoc}
     */
    @Override
    public FQCWriterNodeModel createNodeModel() {
        return new FQCWriterNodeModel();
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
    public NodeView<FQCWriterNodeModel> createNodeView(final int viewIndex,
            final FQCWriterNodeModel nodeModel) {
        // This matches the zero view count declared above, so null is returned.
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
        return new FQCWriterNodeDialog();
    }

}
