/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/** A path field and a "Browse..." button; the model holds the plain path. No history is kept. */
public class DialogComponentFileChooser extends DialogComponent {

    /**
     * A plain text field stands where KNIME's file chooser shows an editable drop-down of earlier
     * paths.
     */
    private final JTextField m_field = new JTextField(30);

    private final int m_dialogType;

    private final boolean m_directoryOnly;

    private final String[] m_extensions;

    /** Files to open, with a filter per non-empty extension. */
    public DialogComponentFileChooser(final SettingsModelString stringModel, final String historyID,
            final String... validExtensions) {
        this(stringModel, JFileChooser.OPEN_DIALOG, false, validExtensions);
    }

    /** dialogType is JFileChooser.OPEN_DIALOG or SAVE_DIALOG. */
    public DialogComponentFileChooser(final SettingsModelString stringModel, final String historyID,
            final int dialogType, final boolean directoryOnly) {
        this(stringModel, dialogType, directoryOnly, new String[0]);
    }

    private DialogComponentFileChooser(final SettingsModelString stringModel, final int dialogType,
            final boolean directoryOnly, final String[] extensions) {
        super(stringModel);
        m_dialogType = dialogType;
        m_directoryOnly = directoryOnly;
        m_extensions = extensions.clone();
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browse());
        getComponentPanel().add(m_field);
        getComponentPanel().add(browse);
        updateComponent();
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        String path = m_field.getText().trim();
        if (!path.isEmpty()) {
            chooser.setSelectedFile(new File(path));
        }
        chooser.setDialogType(m_dialogType);
        if (m_directoryOnly) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        for (String ext : m_extensions) {
            if (ext != null && !ext.isEmpty()) {
                chooser.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(final File f) {
                        return f.isDirectory() || f.getName().endsWith(ext);
                    }

                    @Override
                    public String getDescription() {
                        return "*" + ext;
                    }
                });
            }
        }
        if (chooser.showDialog(getComponentPanel(), null) == JFileChooser.APPROVE_OPTION) {
            m_field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    @Override
    void updateComponent() {
        String v = ((SettingsModelString)getModel()).getStringValue();
        m_field.setText(v == null ? "" : v);
    }

    @Override
    void commit() {
        getModel().setValue(m_field.getText().trim());
    }
}
