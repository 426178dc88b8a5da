/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelString extends SettingsModel implements Cloneable {

    private String m_value;

    public SettingsModelString(final String configName, final String defaultValue) {
        super(configName);
        m_value = defaultValue;
    }

    public String getStringValue() {
        return m_value;
    }

    public void setStringValue(final String newValue) {
        setValue(newValue);
    }

    @Override
    Object getValue() {
        return m_value;
    }

    @Override
    void setValue(final Object value) {
        m_value = (String)value;
        notifyChangeListeners();
    }

    @Override
    Class<?> getValueClass() {
        return String.class;
    }
}
