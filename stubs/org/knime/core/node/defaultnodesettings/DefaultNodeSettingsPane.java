/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** Stacks its components vertically. */
public class DefaultNodeSettingsPane extends NodeDialogPane {

    private final List<DialogComponent> m_components = new ArrayList<>();

    private final JPanel m_box = new JPanel();

    private final JPanel m_panel = new JPanel(new BorderLayout());

    public DefaultNodeSettingsPane() {
        m_box.setLayout(new BoxLayout(m_box, BoxLayout.Y_AXIS));
        // Components stack in one panel with no tab, unlike KNIME, where DefaultNodeSettingsPane
        // puts them on an "Options" tab.
        m_panel.add(m_box, BorderLayout.NORTH);
    }

    public void addDialogComponent(final DialogComponent diaC) {
        m_components.add(diaC);
        JPanel p = diaC.getComponentPanel();
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_box.add(p);
    }

    /** A key absent from the settings keeps the model's value. */
    @Override
    public void loadSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
            throws InvalidSettingsException {
        for (DialogComponent c : m_components) {
            SettingsModel model = c.getModel();
            if (settings.containsKey(model.getConfigName())) {
                model.loadSettingsFrom(settings);
            }
            c.loadSpecs(specs);
        }
    }

    @Override
    public void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
        for (DialogComponent c : m_components) {
            c.commit();
        }
        for (DialogComponent c : m_components) {
            c.getModel().saveSettingsTo(settings);
        }
    }

    @Override
    public JComponent getPanel() {
        return m_panel;
    }
}
