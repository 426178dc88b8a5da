/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelBoolean extends SettingsModel {

    public SettingsModelBoolean(final String configName, final boolean defaultValue) {
        super(configName, Boolean.class, defaultValue);
    }

    public boolean getBooleanValue() {
        return (Boolean)getValue();
    }

    public void setBooleanValue(final boolean newValue) {
        setValue(newValue);
    }
}
