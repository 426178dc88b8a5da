/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** A drop-down of the given strings; a model value not among them selects the first. */
public class DialogComponentStringSelection extends DialogComponent {

    private final JComboBox<String> m_combo;

    public DialogComponentStringSelection(final SettingsModelString stringModel, final String label,
            final String... list) {
        super(stringModel);
        m_combo = new JComboBox<>(list);
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(m_combo);
        updateComponent();
    }

    @Override
    void updateComponent() {
        String v = ((SettingsModelString)getModel()).getStringValue();
        for (int i = 0; i < m_combo.getItemCount(); i++) {
            if (m_combo.getItemAt(i).equals(v)) {
                m_combo.setSelectedIndex(i);
                return;
            }
        }
        if (m_combo.getItemCount() > 0) {
            m_combo.setSelectedIndex(0);
        }
    }

    @Override
    void commit() {
        Object selected = m_combo.getSelectedItem();
        if (selected != null) {
            getModel().setValue(selected);
        }
    }
}
