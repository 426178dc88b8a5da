/*
 * Factory that joins the Table2FQCrow model to its name dialog. It provides no views.
 */
package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public class Table2FQCrowNodeFactory extends NodeFactory<Table2FQCrowNodeModel> {

	@Override
    public Table2FQCrowNodeModel createNodeModel() {
        return new Table2FQCrowNodeModel();
    }

    @Override
    public int getNrNodeViews() {
        return 0;
    }

    @Override
    public NodeView<Table2FQCrowNodeModel> createNodeView(final int viewIndex,
    		final Table2FQCrowNodeModel nodeModel) {
        // getNrNodeViews reports zero views, so this has no view to build.
        return null;
    }

    @Override
    public boolean hasDialog() {
        // Returning true makes createNodeDialogPane supply the table-name dialog.
        return true;
    }

    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new Table2FQCrowNodeDialog();
    }
}
