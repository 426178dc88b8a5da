/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.node.property.hilite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.knime.core.data.RowKey;

public class HiLiteHandler {

    private final Set<RowKey> m_hilit = new HashSet<>();

    public boolean isHiLit(final RowKey... keys) {
        return Arrays.stream(keys).anyMatch(m_hilit::contains);
    }

    /** Stand-in's own. */
    public void fireHiLiteEvent(final Set<RowKey> keys) {
        m_hilit.addAll(keys);
    }

    /** Stand-in's own. */
    public void fireUnHiLiteEvent(final Set<RowKey> keys) {
        m_hilit.removeAll(keys);
    }

    /** Stand-in's own. */
    public void fireClearHiLiteEvent() {
        m_hilit.clear();
    }
}
