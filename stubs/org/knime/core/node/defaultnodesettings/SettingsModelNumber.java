/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public abstract class SettingsModelNumber extends SettingsModel {

    SettingsModelNumber(final String configName, final Class<?> valueClass, final Object defaultValue) {
        super(configName, valueClass, defaultValue);
    }
}
