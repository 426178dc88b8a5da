package org.belritix.pf2.tools.io;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "ROIReader" Node.
 * reader of the ROI output of the read count analysis
 */
public class ROIReaderNodeFactory 
        extends NodeFactory<ROIReaderNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public ROIReaderNodeModel createNodeModel() {
        return new ROIReaderNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views, so createNodeView is never asked for one and returns null.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<ROIReaderNodeModel> createNodeView(final int viewIndex,
            final ROIReaderNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Must stay true for createNodeDialogPane to be used.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        // The dialog builds its setting from the model's factory, so both use the same key.
        return new ROIReaderNodeDialog();
    }

}
