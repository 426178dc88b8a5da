/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** The value is stored under the config name, as a String, Boolean, Integer or Double. */
public abstract class SettingsModel implements Cloneable {

    private final String m_configName;

    private final Class<?> m_valueClass;

    private Object m_value;

    private List<ChangeListener> m_listeners = new ArrayList<>();

    SettingsModel(final String configName, final Class<?> valueClass, final Object defaultValue) {
        m_configName = configName;
        m_valueClass = valueClass;
        m_value = defaultValue;
    }

    /** Stand-in's own: the config name. */
    public String getConfigName() {
        return m_configName;
    }

    Object getValue() {
        return m_value;
    }

    /** Sets the value and tells the change listeners. */
    void setValue(final Object value) {
        m_value = value;
        for (ChangeListener l : m_listeners) {
            l.stateChanged(new javax.swing.event.ChangeEvent(this));
        }
    }

    Class<?> getValueClass() {
        return m_valueClass;
    }

    /** Stand-in's own: told of each change of value (dialog components). */
    void addChangeListener(final ChangeListener l) {
        m_listeners.add(l);
    }

    public void saveSettingsTo(final NodeSettingsWO settings) {
        settings.put(m_configName, getValue());
    }

    private Object read(final NodeSettingsRO settings) throws InvalidSettingsException {
        if (!settings.containsKey(m_configName)) {
            throw new InvalidSettingsException("Config for key \"" + m_configName + "\" not found.");
        }
        Object v = settings.get(m_configName);
        if (v != null && !getValueClass().isInstance(v)) {
            throw new InvalidSettingsException("Config for key \"" + m_configName + "\" is not a "
                + getValueClass().getSimpleName() + ": " + v);
        }
        return v;
    }

    public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
        setValue(read(settings));
    }

    public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
        read(settings);
    }

    @SuppressWarnings("unchecked")
    public <T extends SettingsModel> T createCloneWithValidatedValue(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        Object v = read(settings);
        try {
            SettingsModel clone = (SettingsModel)super.clone();
            clone.m_listeners = new ArrayList<>();
            clone.setValue(v);
            return (T)clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
