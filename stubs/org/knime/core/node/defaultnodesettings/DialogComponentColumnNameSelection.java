/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;

/**
 * Lists the columns of the input spec at the given port that are compatible with any of the value
 * classes; a stored name not among them selects the first. A required selection with no such
 * column cannot be loaded.
 */
public class DialogComponentColumnNameSelection extends DialogComponent {

    private final String m_label;

    private final int m_specIndex;

    private final boolean m_isRequired;

    private final Class<? extends DataValue>[] m_classFilter;

    private final JComboBox<String> m_combo = new JComboBox<>();

    @SafeVarargs
    public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
            final int specIndex, final Class<? extends DataValue>... classFilter) {
        this(model, label, specIndex, true, classFilter);
    }

    @SafeVarargs
    public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
            final int specIndex, final boolean isRequired, final Class<? extends DataValue>... classFilter) {
        super(model);
        m_label = label;
        m_specIndex = specIndex;
        m_isRequired = isRequired;
        m_classFilter = classFilter.clone();
        getComponentPanel().add(new JLabel(label));
        getComponentPanel().add(m_combo);
        updateComponent();
    }

    private boolean isCompatible(final DataColumnSpec col) {
        for (Class<? extends DataValue> c : m_classFilter) {
            if (col.getType().isCompatible(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    void updateComponent() {
        m_combo.setSelectedItem(((SettingsModelString)getModel()).getStringValue());
    }

    @Override
    void loadSpecs(final DataTableSpec[] specs) throws InvalidSettingsException {
        DataTableSpec spec = specs != null && m_specIndex < specs.length ? specs[m_specIndex] : null;
        DefaultComboBoxModel<String> names = new DefaultComboBoxModel<>();
        if (spec != null) {
            for (DataColumnSpec col : spec) {
                if (isCompatible(col)) {
                    names.addElement(col.getName());
                }
            }
        }
        if (m_isRequired && names.getSize() == 0) {
            throw new InvalidSettingsException("No column in the input at port " + m_specIndex
                + " fits \"" + m_label + "\".");
        }
        m_combo.setModel(names);
        String stored = ((SettingsModelString)getModel()).getStringValue();
        if (names.getIndexOf(stored) >= 0) {
            m_combo.setSelectedItem(stored);
        } else if (names.getSize() > 0) {
            m_combo.setSelectedIndex(0);
        }
    }

    /** With no column to select, the model keeps its value. */
    @Override
    void commit() {
        Object selected = m_combo.getSelectedItem();
        if (selected != null) {
            getModel().setValue(selected);
        }
    }
}
