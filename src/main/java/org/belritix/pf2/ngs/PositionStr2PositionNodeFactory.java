/*
 * Registers the PositionStr2Position node with the framework by creating its model and its
 * column-selection dialog; it declares no views, so the node offers only configuration and
 * execution.
 */
package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the PositionStr2Position node.
 * chr positions
 */
public class PositionStr2PositionNodeFactory 
        extends NodeFactory<PositionStr2PositionNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
     public PositionStr2PositionNodeModel createNodeModel() {
        return new PositionStr2PositionNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views are offered, which is why createNodeView returns null.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<PositionStr2PositionNodeModel> createNodeView(final int viewIndex,
            final PositionStr2PositionNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Reports that a dialog exists, so the framework asks createNodeDialogPane for one.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new PositionStr2PositionNodeDialog();
    }

}
