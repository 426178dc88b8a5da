package org.belritix.pf2.ngs;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "Seq2PosIncidents" Node.
 * The Node outputs one row per base of each aligned read with its chromosome position and
 * mismatch.
 */
public class Seq2PosIncidentsNodeFactory 
        extends NodeFactory<Seq2PosIncidentsNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Seq2PosIncidentsNodeModel createNodeModel() {
        return new Seq2PosIncidentsNodeModel();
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
    public NodeView<Seq2PosIncidentsNodeModel> createNodeView(final int viewIndex,
            final Seq2PosIncidentsNodeModel nodeModel) {
        return new Seq2PosIncidentsNodeView(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // The dialog selects the input columns and the mismatch format the model reads when it
        // runs.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new Seq2PosIncidentsNodeDialog();
    }

}
