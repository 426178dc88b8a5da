/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.io.csvwriter;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A field for the file to write and a "Browse..." button; the field keeps the last path. */
public class CSVFilesHistoryPanel extends JPanel {

    private final JTextField m_field = new JTextField(30);

    public CSVFilesHistoryPanel() {
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            String path = m_field.getText().trim();
            if (!path.isEmpty()) {
                chooser.setSelectedFile(new File(path));
            }
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                m_field.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        add(new JLabel("Output file:"));
        add(m_field);
        add(browse);
    }

    /** The path typed or chosen, trimmed. */
    public String getSelectedFile() {
        return m_field.getText().trim();
    }

    /** The file of the path, or null for null. */
    public static File getFile(final String fileName) {
        return fileName == null ? null : new File(fileName.trim());
    }
}
