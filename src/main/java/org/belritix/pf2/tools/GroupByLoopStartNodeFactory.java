package org.belritix.pf2.tools;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "GroupByLoopStart" Node.
 * Splits the input into chunks based on a categorical column and allows programmatic
 * looping over the values of this column.
 *
 */
public class GroupByLoopStartNodeFactory
        extends NodeFactory<GroupByLoopStartNodeModel> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupByLoopStartNodeModel createNodeModel() {
        // Each node instance gets its own model, which holds the loop state between iterations.
        return new GroupByLoopStartNodeModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // No views, so createNodeView below returns null.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<GroupByLoopStartNodeModel> createNodeView(final int viewIndex,
            final GroupByLoopStartNodeModel nodeModel) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        // Must stay true while createNodeDialogPane returns a pane.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new GroupByLoopStartNodeDialog();
    }

}
