/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelBoolean extends SettingsModel implements Cloneable {

    private boolean m_value;

    public SettingsModelBoolean(final String configName, final boolean defaultValue) {
        super(configName);
        m_value = defaultValue;
    }

    public boolean getBooleanValue() {
        return m_value;
    }

    public void setBooleanValue(final boolean newValue) {
        setValue(newValue);
    }

    @Override
    Object getValue() {
        return m_value;
    }

    @Override
    void setValue(final Object value) {
        m_value = (Boolean)value;
        notifyChangeListeners();
    }

    @Override
    Class<?> getValueClass() {
        return Boolean.class;
    }
}
