/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelInteger extends SettingsModelNumber {

    public SettingsModelInteger(final String configName, final int defaultValue) {
        super(configName, Integer.class, defaultValue);
    }

    public int getIntValue() {
        return (Integer)getValue();
    }
}
