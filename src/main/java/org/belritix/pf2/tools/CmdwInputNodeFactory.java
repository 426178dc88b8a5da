/*
 * Connects the command-with-input node's parts: it creates the model and its settings dialog and
 * reports that the node has no views.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "Cmdw" Node.
 * Command with Input
 */
public class CmdwInputNodeFactory 
        extends NodeFactory<CmdwInputNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public CmdwInputNodeModel createNodeModel() {
        // Each call returns a new model instance.
        return new CmdwInputNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Zero views, paired with the null returned by createNodeView.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<CmdwInputNodeModel> createNodeView(final int viewIndex,
            final CmdwInputNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Declaring a dialog makes the framework ask createNodeDialogPane for the settings pane.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new CmdwInputNodeDialog();
    }
}
