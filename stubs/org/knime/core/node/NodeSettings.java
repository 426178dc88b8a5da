/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in's own: the settings the host keeps for a node, key by key in saving order. */
public class NodeSettings implements NodeSettingsRO, NodeSettingsWO {

    private final Map<String, Object> m_values = new LinkedHashMap<>();

    @Override
    public Object get(final String key) {
        return m_values.get(key);
    }

    @Override
    public boolean containsKey(final String key) {
        return m_values.containsKey(key);
    }

    @Override
    public void put(final String key, final Object value) {
        m_values.put(key, value);
    }

    /** The keys and values, in saving order. */
    public Map<String, Object> values() {
        return m_values;
    }
}
