/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/** One radio button per element; a model value not among them selects the first. */
public class DialogComponentButtonGroup extends DialogComponent {

    private final List<JRadioButton> m_buttons = new ArrayList<>();

    public DialogComponentButtonGroup(final SettingsModelString stringModel, final boolean vertical,
            final String label, final String... elements) {
        super(stringModel);
        TitledBorder border = BorderFactory.createTitledBorder(label);
        JPanel box = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                return new Dimension(Math.max(d.width, border.getMinimumSize(this).width + 16), d.height);
            }
        };
        box.setLayout(new BoxLayout(box, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
        box.setBorder(border);
        ButtonGroup group = new ButtonGroup();
        for (String element : elements) {
            JRadioButton b = new JRadioButton(element);
            b.setActionCommand(element);
            group.add(b);
            m_buttons.add(b);
            box.add(b);
        }
        getComponentPanel().add(box);
        updateComponent();
    }

    @Override
    void updateComponent() {
        String v = ((SettingsModelString)getModel()).getStringValue();
        for (JRadioButton b : m_buttons) {
            if (b.getActionCommand().equals(v)) {
                b.setSelected(true);
                return;
            }
        }
        if (!m_buttons.isEmpty()) {
            m_buttons.get(0).setSelected(true);
        }
    }

    @Override
    void commit() {
        for (JRadioButton b : m_buttons) {
            if (b.isSelected()) {
                getModel().setValue(b.getActionCommand());
                return;
            }
        }
    }
}
