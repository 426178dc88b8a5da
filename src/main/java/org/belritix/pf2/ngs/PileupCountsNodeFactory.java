/*
 * Factory for the PileupCounts node: it builds a new model and a read-base-column dialog on each
 * call and declares no views.
 */
package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "PileupCounts" node.
 */
public class PileupCountsNodeFactory 
        extends NodeFactory<PileupCountsNodeModel> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PileupCountsNodeModel createNodeModel() {
        return new PileupCountsNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Kept at 0 to match createNodeView, which builds no view and returns null for any index.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<PileupCountsNodeModel> createNodeView(final int viewIndex,
            final PileupCountsNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Must stay true while createNodeDialogPane returns a dialog.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        // The dialog offers only string-compatible columns for the read base column.
        return new PileupCountsNodeDialog();
    }

}
