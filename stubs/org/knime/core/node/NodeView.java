/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** A frame showing the component set by the view, with a menu bar. */
public abstract class NodeView<T extends NodeModel> {

    private final T m_nodeModel;

    private final JFrame m_frame;

    private final JMenuBar m_menuBar = new JMenuBar();

    private final String m_title;

    private boolean m_open;

    protected NodeView(final T nodeModel) {
        m_nodeModel = nodeModel;
        m_title = nodeModel.getClass().getSimpleName().replaceFirst("NodeModel$", "");
        m_frame = new JFrame(m_title);
        m_frame.setJMenuBar(m_menuBar);
        m_frame.getContentPane().add(new JPanel(), BorderLayout.CENTER);
        m_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                closeView();
            }
        });
    }

    protected T getNodeModel() {
        return m_nodeModel;
    }

    protected abstract void modelChanged();

    protected abstract void onClose();

    protected abstract void onOpen();

    public JMenuBar getJMenuBar() {
        return m_menuBar;
    }

    protected void setComponent(final Component comp) {
        m_frame.getContentPane().removeAll();
        m_frame.getContentPane().add(comp, BorderLayout.CENTER);
        m_frame.getContentPane().revalidate();
    }

    /** The frame's title is the node's name followed by the suffix. */
    protected void setViewTitleSuffix(final String suffix) {
        m_frame.setTitle(suffix == null ? m_title : m_title + suffix);
    }

    protected boolean isOpen() {
        return m_open;
    }

    /** Stand-in's own: tells the view of the model, opens it and shows the frame. */
    public void openView() {
        modelChanged();
        onOpen();
        m_frame.pack();
        Dimension size = m_frame.getSize();
        m_frame.setSize(Math.max(size.width, 400), Math.max(size.height, 300));
        m_frame.setVisible(true);
        m_open = true;
    }

    /** Stand-in's own: closes the view and disposes its frame. */
    public void closeView() {
        onClose();
        m_open = false;
        m_frame.dispose();
    }

    /** Stand-in's own: the frame (for screenshots). */
    public JFrame getFrame() {
        return m_frame;
    }
}
