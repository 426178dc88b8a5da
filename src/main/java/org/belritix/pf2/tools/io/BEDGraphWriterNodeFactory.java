/*
 * Registers the BEDGraph writer: it builds the writer's model and its settings dialog, and
 * declares that the node has no views.
 */
package org.belritix.pf2.tools.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "BEDGraphWriter" node.
 * Special for Knime
 */
public class BEDGraphWriterNodeFactory extends NodeFactory<BEDGraphWriterNodeModel> {


    /**
     * {@inheritDoc}
     */
    @Override
    public BEDGraphWriterNodeModel createNodeModel() {
        return new BEDGraphWriterNodeModel();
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
    public NodeView<BEDGraphWriterNodeModel> createNodeView(final int viewIndex,
            final BEDGraphWriterNodeModel nodeModel) {
        // Zero views are declared above, so there is no view to build and null is returned.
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
        return new BEDGraphWriterNodeDialog();
    }

}
