/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelDouble extends SettingsModelNumber {

    public SettingsModelDouble(final String configName, final double defaultValue) {
        super(configName, Double.class, defaultValue);
    }

    public double getDoubleValue() {
        return (Double)getValue();
    }
}
