/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;

/** A widget in a JPanel, bound to its SettingsModel. */
public abstract class DialogComponent {

    private final SettingsModel m_model;

    private final JPanel m_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    DialogComponent(final SettingsModel model) {
        m_model = model;
        model.addChangeListener(e -> updateComponent());
    }

    /** Stand-in's own: the model the widget is bound to. */
    SettingsModel getModel() {
        return m_model;
    }

    /** Stand-in's own: the panel holding the widget. */
    JPanel getComponentPanel() {
        return m_panel;
    }

    /** Stand-in's own: shows the model's value in the widget. */
    abstract void updateComponent();

    /** Stand-in's own: takes the input specs (on load, after the model got its value). */
    void loadSpecs(final DataTableSpec[] specs) throws InvalidSettingsException {
        updateComponent();
    }

    /** Stand-in's own: writes the widget's value to the model (on OK). */
    abstract void commit() throws InvalidSettingsException;

    public void setToolTipText(final String text) {
        setToolTipText(m_panel, text);
    }

    private static void setToolTipText(final Container c, final String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComponent) {
                ((JComponent)child).setToolTipText(text);
            }
            if (child instanceof Container) {
                setToolTipText((Container)child, text);
            }
        }
    }
}
