/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.Map;
import java.util.Objects;

public final class DataColumnSpec {

    private final String m_name;

    private final DataType m_type;

    private final DataColumnDomain m_domain;

    private final Map<String, String> m_properties;

    DataColumnSpec(final String name, final DataType type, final DataColumnDomain domain,
            final Map<String, String> properties) {
        m_name = Objects.requireNonNull(name);
        m_type = Objects.requireNonNull(type);
        m_domain = domain;
        m_properties = properties;
    }

    public String getName() {
        return m_name;
    }

    public DataType getType() {
        return m_type;
    }

    public DataColumnDomain getDomain() {
        return m_domain;
    }

    /** Stand-in's own: the same column with the given domain (set by containers). */
    public DataColumnSpec withDomain(final DataColumnDomain domain) {
        return new DataColumnSpec(m_name, m_type, domain, m_properties);
    }

    /** Stand-in's own: a property set through DataColumnProperties, or null. */
    public String getProperty(final String key) {
        return m_properties.get(key);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DataColumnSpec && ((DataColumnSpec)o).m_name.equals(m_name)
            && ((DataColumnSpec)o).m_type.equals(m_type);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return m_name + " (" + m_type + ")";
    }
}
