/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node;

public interface NodeSettingsRO {

    /** Stand-in's own: the value stored under the key, or null. */
    Object get(String key);

    /** Stand-in's own. */
    boolean containsKey(String key);
}
