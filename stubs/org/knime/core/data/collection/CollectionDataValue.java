/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.collection;

import java.util.Iterator;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataValue;

public interface CollectionDataValue extends DataValue, Iterable<DataCell> {

    int size();

    @Override
    Iterator<DataCell> iterator();
}
