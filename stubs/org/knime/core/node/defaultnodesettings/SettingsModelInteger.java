/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelInteger extends SettingsModelNumber implements Cloneable {

    private int m_value;

    public SettingsModelInteger(final String configName, final int defaultValue) {
        super(configName);
        m_value = defaultValue;
    }

    public int getIntValue() {
        return m_value;
    }

    @Override
    Object getValue() {
        return m_value;
    }

    @Override
    void setValue(final Object value) {
        m_value = (Integer)value;
        notifyChangeListeners();
    }

    @Override
    Class<?> getValueClass() {
        return Integer.class;
    }
}
