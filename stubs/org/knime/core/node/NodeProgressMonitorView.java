/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A non-modal dialog with the monitor's progress, its message and a Cancel button. */
public class NodeProgressMonitorView extends JDialog {

    /**
     * Only a DefaultNodeProgressMonitor feeds this dialog in this stub, so with any other monitor
     * the bar stays indeterminate and the message blank, unlike KNIME, where every
     * NodeProgressMonitor takes progress listeners.
     */
    private final JProgressBar m_bar = new JProgressBar(0, 100);

    private final JLabel m_message = new JLabel(" ");

    public NodeProgressMonitorView(final Frame parent, final NodeProgressMonitor monitor) {
        super(parent, "Progress", false);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            monitor.setCanceled();
            cancel.setEnabled(false);
            m_message.setText("Canceling...");
        });
        m_message.setPreferredSize(new Dimension(300, m_message.getPreferredSize().height));
        m_bar.setIndeterminate(true);
        m_bar.setStringPainted(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(m_bar, BorderLayout.NORTH);
        panel.add(m_message, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        if (monitor instanceof DefaultNodeProgressMonitor) {
            ((DefaultNodeProgressMonitor)monitor).addListener(
                (fraction, message) -> SwingUtilities.invokeLater(() -> showProgress(fraction, message)));
        }
    }

    private void showProgress(final Double fraction, final String message) {
        if (fraction != null) {
            m_bar.setIndeterminate(false);
            m_bar.setValue((int)Math.round(fraction * 100));
        }
        if (message != null) {
            m_message.setText(message);
        }
    }

    public void setShowProgress(final boolean showProgress) {
        m_bar.setVisible(showProgress);
    }
}
