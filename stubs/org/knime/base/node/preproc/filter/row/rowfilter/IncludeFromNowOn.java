/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.preproc.filter.row.rowfilter;

/** Thrown by RowFilter.matches: this row and all after it are taken. */
public class IncludeFromNowOn extends Exception {

    public IncludeFromNowOn() {
    }
}
