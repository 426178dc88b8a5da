/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

public interface NodeSettingsWO {

    /** Stand-in's own: stores a String, Boolean, Integer or Double under the key. */
    void put(String key, Object value);
}
