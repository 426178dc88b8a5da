/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

public class SettingsModelDouble extends SettingsModelNumber implements Cloneable {

    private double m_value;

    public SettingsModelDouble(final String configName, final double defaultValue) {
        super(configName);
        m_value = defaultValue;
    }

    public double getDoubleValue() {
        return m_value;
    }

    @Override
    Object getValue() {
        return m_value;
    }

    @Override
    void setValue(final Object value) {
        m_value = (Double)value;
        notifyChangeListeners();
    }

    @Override
    Class<?> getValueClass() {
        return Double.class;
    }
}
