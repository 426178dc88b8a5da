/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.knime.core.node.InvalidSettingsException;

public class DialogComponentMultiLineString extends DialogComponent {

    private final String m_label;

    private final boolean m_disallowEmpty;

    private final JTextArea m_area;

    public DialogComponentMultiLineString(final SettingsModelString stringModel, final String label,
            final boolean disallowEmptyString, final int cols, final int rows) {
        super(stringModel);
        m_label = label;
        m_disallowEmpty = disallowEmptyString;
        m_area = new JTextArea(rows, cols);
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(new JScrollPane(m_area));
        updateComponent();
    }

    @Override
    void updateComponent() {
        String v = ((SettingsModelString)getModel()).getStringValue();
        m_area.setText(v == null ? "" : v);
    }

    @Override
    void commit() throws InvalidSettingsException {
        String text = m_area.getText();
        if (m_disallowEmpty && text.isEmpty()) {
            throw new InvalidSettingsException("Please enter a value for \"" + m_label + "\".");
        }
        getModel().setValue(text);
    }
}
