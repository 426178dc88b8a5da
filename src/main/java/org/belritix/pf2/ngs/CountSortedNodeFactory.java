package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "CountSorted" Node.
 * Counts a column of a sorted table and writes the result into one output column
 */
public class CountSortedNodeFactory 
        extends NodeFactory<CountSortedNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public CountSortedNodeModel createNodeModel() {
        // The dialog supplies the column choice, saved under CountSortedNodeModel.CS_COL.
        return new CountSortedNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views are declared, so the framework never asks for one and createNodeView is not
        // called.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<CountSortedNodeModel> createNodeView(final int viewIndex,
            final CountSortedNodeModel nodeModel) {
        return null ;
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
        return new CountSortedNodeDialog();
    }

}
