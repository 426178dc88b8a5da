/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;

public class DialogComponentBoolean extends DialogComponent {

    private final JCheckBox m_checkBox;

    public DialogComponentBoolean(final SettingsModelBoolean booleanModel, final String label) {
        super(booleanModel);
        m_checkBox = new JCheckBox(label);
        getComponentPanel().add(m_checkBox);
        updateComponent();
    }

    @Override
    void updateComponent() {
        m_checkBox.setSelected(((SettingsModelBoolean)getModel()).getBooleanValue());
    }

    @Override
    void commit() {
        getModel().setValue(m_checkBox.isSelected());
    }
}
