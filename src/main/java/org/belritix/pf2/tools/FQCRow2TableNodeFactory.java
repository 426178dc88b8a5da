/*
 * Registers the FQCRow2Table node with the framework. It creates a fresh FQCRow2TableNodeModel for
 * each node, declares zero views (so createNodeView returns null), and supplies
 * FQCRow2TableNodeDialog as the settings dialog. That dialog lets the user pick a collection
 * column and a string column.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "FQCRow2Table" Node.
 */
public class FQCRow2TableNodeFactory 
        extends NodeFactory<FQCRow2TableNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public FQCRow2TableNodeModel createNodeModel() {
        return new FQCRow2TableNodeModel();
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
    public NodeView<FQCRow2TableNodeModel> createNodeView(final int viewIndex,
            final FQCRow2TableNodeModel nodeModel) {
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
        return new FQCRow2TableNodeDialog();
    }

}
