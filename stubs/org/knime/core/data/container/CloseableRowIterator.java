/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.core.data.container;

import org.knime.core.data.RowIterator;

public abstract class CloseableRowIterator extends RowIterator {

    public abstract void close();
}
