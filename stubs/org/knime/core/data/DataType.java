/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In this stub a type is just a cell class plus an optional element type; getType caches one
 * instance per cell class, but getCollectionType builds a new one each call, so compare collection
 * types with equals.
 */
public final class DataType {

    private static final Map<Class<?>, DataType> TYPES = new HashMap<>();

    private static final DataCell MISSING = new MissingCell();

    private final Class<? extends DataCell> m_cellClass;

    private final DataType m_elementType;

    private DataType(final Class<? extends DataCell> cellClass, final DataType elementType) {
        m_cellClass = cellClass;
        m_elementType = elementType;
    }

    public static synchronized DataType getType(final Class<? extends DataCell> cellClass) {
        return TYPES.computeIfAbsent(cellClass, c -> new DataType(cellClass, null));
    }

    /** Stand-in's own: the type of a collection cell class with the given element type. */
    public static DataType getCollectionType(final Class<? extends DataCell> cellClass,
            final DataType elementType) {
        return new DataType(cellClass, elementType);
    }

    public static DataCell getMissingCell() {
        return MISSING;
    }

    /** Stand-in's own: the cell class of this type. */
    public Class<? extends DataCell> getCellClass() {
        return m_cellClass;
    }

    public boolean isCompatible(final Class<? extends DataValue> valueClass) {
        // Here the type of the private MissingCell counts as compatible with any value class.
        return m_cellClass == MissingCell.class || valueClass.isAssignableFrom(m_cellClass);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof DataType)) {
            return false;
        }
        DataType t = (DataType)o;
        return t.m_cellClass == m_cellClass
            && (m_elementType == null ? t.m_elementType == null : m_elementType.equals(t.m_elementType));
    }

    @Override
    public int hashCode() {
        return m_cellClass.hashCode();
    }

    @Override
    public String toString() {
        String name = m_cellClass.getSimpleName();
        return m_elementType == null ? name : name + " (Collection of: " + m_elementType + ")";
    }

    private static final class MissingCell extends DataCell {
        @Override
        public boolean isMissing() {
            return true;
        }

        @Override
        protected boolean equalsDataCell(final DataCell dc) {
            return true;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "?";
        }
    }
}
