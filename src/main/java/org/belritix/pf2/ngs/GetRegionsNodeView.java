package org.belritix.pf2.ngs;

import org.knime.core.node.NodeView;

/**
 * <code>NodeView</code> for the "GetRegions" Node.
 * The Node separates overlapping regions of data based on (curently) chromosome/position
 */
public class GetRegionsNodeView extends NodeView<GetRegionsNodeModel> {

    /**
     * Creates a new view.
     * 
     * @param nodeModel The model (class: {@link GetRegionsNodeModel})
     */
    protected GetRegionsNodeView(final GetRegionsNodeModel nodeModel) {
        super(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void modelChanged() {
        GetRegionsNodeModel nodeModel =
            getNodeModel();
        // With assertions enabled, this checks that the view is attached to a model. The view
        // keeps no state, so open and close need no work.
        assert nodeModel != null;
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClose() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onOpen() {
    }

}
