package org.belritix.pf2.ngs;

import org.knime.core.node.NodeView;

/**
 * <code>NodeView</code> for the "Seq2PosIncidents" Node.
 * This node translate seq2geneindex shortreads [novoAlign] output in correspond
 * position and mismatch nucleotide.
 *
 */
public class Seq2PosIncidentsNodeView extends NodeView<Seq2PosIncidentsNodeModel> {

    /**
     * Creates a new view.
     * 
     * @param nodeModel The model (class: {@link Seq2PosIncidentsNodeModel})
     */
    protected Seq2PosIncidentsNodeView(final Seq2PosIncidentsNodeModel nodeModel) {
        // This view shows nothing of its own.
        super(nodeModel);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void modelChanged() {

        // On a model change it only asserts that a model is attached, and only when assertions are
        // enabled.
        Seq2PosIncidentsNodeModel nodeModel = 
            getNodeModel();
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
