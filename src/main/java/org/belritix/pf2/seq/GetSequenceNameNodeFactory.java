package org.belritix.pf2.seq;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "GetSequenceName" Node.
 * This module return the Sequence name of an input sequence table.
 *
 */
public class GetSequenceNameNodeFactory 
        extends NodeFactory<GetSequenceNameNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GetSequenceNameNodeModel createNodeModel() {
        return new GetSequenceNameNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // The node has no views, so createNodeView is not expected to be called.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<GetSequenceNameNodeModel> createNodeView(final int viewIndex,
            final GetSequenceNameNodeModel nodeModel) {
        // There is no view to return for any index.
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
        // The dialog edits the single sequence-column setting.
        return new GetSequenceNameNodeDialog();
    }

}
