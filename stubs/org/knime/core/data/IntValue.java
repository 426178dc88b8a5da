/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

public interface IntValue extends DataValue {
    int getIntValue();
}
