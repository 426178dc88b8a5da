/*
 * Orders sequence values alphabetically by name: both arguments are cast to SequenceValue and
 * their names compared with String.compareTo.
 */
package org.belritix.pf2.seq;

import org.knime.core.data.DataValue;
import org.knime.core.data.DataValueComparator;

public class SequenceValueComparator extends DataValueComparator {
    /** {@inheritDoc}. */
    public int compareDataValues(final DataValue v1, final DataValue v2) {
        String s1 = ((SequenceValue)v1).getName();
        String s2 = ((SequenceValue)v2).getName();

        return s1.compareTo(s2);
    }
}
