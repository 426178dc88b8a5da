/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.data.xml;

import org.knime.core.data.DataCell;
import org.w3c.dom.svg.SVGDocument;

public final class SvgCellFactory {

    private SvgCellFactory() {
    }

    public static DataCell create(final SVGDocument doc) {
        return new SvgCell(doc);
    }
}
