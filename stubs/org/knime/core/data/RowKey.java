/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.Objects;

public final class RowKey {

    private final String m_id;

    public RowKey(final String id) {
        m_id = Objects.requireNonNull(id);
    }

    public String getString() {
        return m_id;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof RowKey && ((RowKey)o).m_id.equals(m_id);
    }

    @Override
    public int hashCode() {
        return m_id.hashCode();
    }

    @Override
    public String toString() {
        return m_id;
    }
}
