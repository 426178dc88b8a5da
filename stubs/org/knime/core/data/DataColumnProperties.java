/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.HashMap;
import java.util.Map;

public final class DataColumnProperties {

    final Map<String, String> m_map;

    public DataColumnProperties(final Map<String, String> props) {
        m_map = new HashMap<>(props);
    }
}
