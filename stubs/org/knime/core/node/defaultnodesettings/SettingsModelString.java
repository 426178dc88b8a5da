/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelString extends SettingsModel {

    public SettingsModelString(final String configName, final String defaultValue) {
        super(configName, String.class, defaultValue);
    }

    public String getStringValue() {
        return (String)getValue();
    }

    public void setStringValue(final String newValue) {
        setValue(newValue);
    }
}
