/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A text area in a scroll pane; otherwise as DialogComponentString. */
public class DialogComponentMultiLineString extends DialogComponentString {

    public DialogComponentMultiLineString(final SettingsModelString stringModel, final String label,
            final boolean disallowEmptyString, final int cols, final int rows) {
        this(stringModel, label, disallowEmptyString, new JTextArea(rows, cols));
    }

    private DialogComponentMultiLineString(final SettingsModelString stringModel, final String label,
            final boolean disallowEmptyString, final JTextArea area) {
        super(stringModel, label, disallowEmptyString, area, new JScrollPane(area));
    }
}
