/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.collection;

import java.util.Collection;

import org.knime.core.data.DataCell;

public final class CollectionCellFactory {

    private CollectionCellFactory() {
    }

    public static ListCell createListCell(final Collection<? extends DataCell> cells) {
        return new ListCell(cells);
    }
}
