/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.io.Serializable;

public abstract class DataCell implements DataValue, Serializable {

    public boolean isMissing() {
        return false;
    }

    public DataType getType() {
        return DataType.getType(getClass());
    }

    protected abstract boolean equalsDataCell(DataCell dc);

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DataCell other = (DataCell)o;
        if (isMissing() || other.isMissing()) {
            return isMissing() && other.isMissing();
        }
        return equalsDataCell(other);
    }

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
