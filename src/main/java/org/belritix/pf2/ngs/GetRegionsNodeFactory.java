package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "GetRegions" Node.
 * The Node separates overlapping regions of data based on (curently) chromosome/position
 */
public class GetRegionsNodeFactory 
        extends NodeFactory<GetRegionsNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GetRegionsNodeModel createNodeModel() {
        return new GetRegionsNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // One view is declared, so only index 0 is requested and createNodeView ignores viewIndex.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<GetRegionsNodeModel> createNodeView(final int viewIndex,
            final GetRegionsNodeModel nodeModel) {
        return new GetRegionsNodeView(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // The dialog selects the chromosome, position and count columns the model reads when it
        // runs.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new GetRegionsNodeDialog();
    }

}
