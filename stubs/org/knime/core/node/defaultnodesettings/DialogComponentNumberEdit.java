/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.knime.core.node.FlowVariableModel;
import org.knime.core.node.InvalidSettingsException;

/** For a SettingsModelInteger or SettingsModelDouble. */
public class DialogComponentNumberEdit extends DialogComponent {

    private static final int DEFAULT_WIDTH = 10;

    private final String m_label;

    private final JTextField m_field;

    public DialogComponentNumberEdit(final SettingsModelNumber numberModel, final String label) {
        this(numberModel, label, DEFAULT_WIDTH);
    }

    /** A width below 1 gives the default width. */
    public DialogComponentNumberEdit(final SettingsModelNumber numberModel, final String label,
            final int compWidth) {
        this(numberModel, label, compWidth, null);
    }

    /** The flow variable model is not used by the stand-in. */
    public DialogComponentNumberEdit(final SettingsModelNumber numberModel, final String label,
            final int compWidth, final FlowVariableModel fvm) {
        super(numberModel);
        m_label = label;
        m_field = new JTextField(compWidth < 1 ? DEFAULT_WIDTH : compWidth);
        m_field.setHorizontalAlignment(JTextField.RIGHT);
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(m_field);
        updateComponent();
    }

    @Override
    void updateComponent() {
        m_field.setText(String.valueOf(getModel().getValue()));
    }

    @Override
    void commit() throws InvalidSettingsException {
        String text = m_field.getText().trim();
        try {
            if (getModel().getValueClass() == Integer.class) {
                getModel().setValue(Integer.valueOf(text));
            } else {
                getModel().setValue(Double.valueOf(text));
            }
        } catch (NumberFormatException e) {
            throw new InvalidSettingsException("\"" + text + "\" is not a valid "
                + (getModel().getValueClass() == Integer.class ? "integer" : "number")
                + " for \"" + m_label + "\".", e);
        }
    }
}
