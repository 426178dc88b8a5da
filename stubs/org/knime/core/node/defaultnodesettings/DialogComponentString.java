/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.knime.core.node.InvalidSettingsException;

public class DialogComponentString extends DialogComponent {

    private final String m_label;

    private final boolean m_disallowEmpty;

    private final JTextComponent m_field;

    public DialogComponentString(final SettingsModelString stringModel, final String label) {
        this(stringModel, label, false, 15);
    }

    public DialogComponentString(final SettingsModelString stringModel, final String label,
            final boolean disallowEmptyString, final int compWidth) {
        this(stringModel, label, disallowEmptyString, new JTextField(compWidth), null);
    }

    /** Stand-in's own: a text widget, shown in the given component (or itself if null). */
    DialogComponentString(final SettingsModelString stringModel, final String label,
            final boolean disallowEmptyString, final JTextComponent field, final JComponent shown) {
        super(stringModel);
        m_label = label;
        m_disallowEmpty = disallowEmptyString;
        m_field = field;
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(shown == null ? field : shown);
        updateComponent();
    }

    @Override
    void updateComponent() {
        String v = ((SettingsModelString)getModel()).getStringValue();
        m_field.setText(v == null ? "" : v);
    }

    @Override
    void commit() throws InvalidSettingsException {
        String text = m_field.getText();
        if (m_disallowEmpty && text.isEmpty()) {
            throw new InvalidSettingsException("Please enter a value for \"" + m_label + "\".");
        }
        getModel().setValue(text);
    }
}
