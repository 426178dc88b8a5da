/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.HashMap;

public final class DataColumnSpecCreator {

    private final String m_name;

    private final DataType m_type;

    private DataColumnProperties m_properties = new DataColumnProperties(new HashMap<>());

    public DataColumnSpecCreator(final String name, final DataType type) {
        m_name = name;
        m_type = type;
    }

    public void setProperties(final DataColumnProperties props) {
        m_properties = props;
    }

    public DataColumnSpec createSpec() {
        return new DataColumnSpec(m_name, m_type, new DataColumnDomain(null, null), m_properties.m_map);
    }
}
