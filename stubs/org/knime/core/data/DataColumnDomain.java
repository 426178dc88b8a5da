/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

public final class DataColumnDomain {

    private final DataCell m_lower;

    private final DataCell m_upper;

    /** Stand-in's own: bounds may be null. */
    public DataColumnDomain(final DataCell lower, final DataCell upper) {
        m_lower = lower;
        m_upper = upper;
    }

    public boolean hasLowerBound() {
        return m_lower != null;
    }

    public DataCell getLowerBound() {
        return m_lower;
    }

    public boolean hasUpperBound() {
        return m_upper != null;
    }

    public DataCell getUpperBound() {
        return m_upper;
    }
}
