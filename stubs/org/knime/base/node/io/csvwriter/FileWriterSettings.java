/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.io.csvwriter;

/** Defaults: a column header, no row ID, "," between columns, "" for missing values, no replacing. */
public class FileWriterSettings {

    private boolean m_writeColumnHeader = true;

    private boolean m_writeRowID = false;

    private String m_colSeparator = ",";

    private String m_missValuePattern = "";

    private boolean m_replaceSeparatorInStrings = false;

    private String m_separatorReplacement = "";

    public FileWriterSettings() {
    }

    public void setWriteColumnHeader(final boolean writeColumnHeader) {
        m_writeColumnHeader = writeColumnHeader;
    }

    public void setWriteRowID(final boolean writeRowID) {
        m_writeRowID = writeRowID;
    }

    public void setColSeparator(final String colSep) {
        m_colSeparator = colSep;
    }

    public void setMissValuePattern(final String missValuePattern) {
        m_missValuePattern = missValuePattern;
    }

    public void setReplaceSeparatorInStrings(final boolean replaceSep) {
        m_replaceSeparatorInStrings = replaceSep;
    }

    public void setSeparatorReplacement(final String replacement) {
        m_separatorReplacement = replacement;
    }

    /** Stand-in's own. */
    boolean writeColumnHeader() {
        return m_writeColumnHeader;
    }

    /** Stand-in's own. */
    boolean writeRowID() {
        return m_writeRowID;
    }

    /** Stand-in's own. */
    String colSeparator() {
        return m_colSeparator;
    }

    /** Stand-in's own. */
    String missValuePattern() {
        return m_missValuePattern;
    }

    /** Stand-in's own. */
    boolean replaceSeparatorInStrings() {
        return m_replaceSeparatorInStrings;
    }

    /** Stand-in's own. */
    String separatorReplacement() {
        return m_separatorReplacement;
    }
}
