/*
 * Factory for the TableSpecs node: it creates the model and provides neither a dialog nor any
 * views.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "TableSpecs" Node.
 *
 */
public class TableSpecsNodeFactory 
        extends NodeFactory<TableSpecsNodeModel> {

	
	@Override
    public TableSpecsNodeModel createNodeModel() {
        return new TableSpecsNodeModel();
    }

    @Override
    public int getNrNodeViews() {
        // With zero views reported, createNodeView has nothing to build and returns null.
        return 0;
    }

    @Override
    public NodeView<TableSpecsNodeModel> createNodeView(final int viewIndex,
    		final TableSpecsNodeModel nodeModel) {
        return null;
    }

    @Override
    public boolean hasDialog() {
        // No dialog is offered, which matches a model that stores no settings;
        // createNodeDialogPane accordingly returns null.
        return false;
    }

    @Override
    public NodeDialogPane createNodeDialogPane() {
        return null;
    }
}
