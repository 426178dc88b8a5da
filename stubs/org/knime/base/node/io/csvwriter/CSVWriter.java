/* Stand-in for the KNIME API (the host is not served by any registry): only the members this project calls. */
package org.knime.base.node.io.csvwriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionMonitor;

/**
 * Writes a table line by line: the column names (after "row ID" if row IDs are written), then
 * each row. Text other than numbers gets the separator replaced if the settings ask for it; no
 * field is quoted.
 */
public class CSVWriter extends BufferedWriter {

    private final FileWriterSettings m_settings;

    public CSVWriter(final Writer writer, final FileWriterSettings settings) {
        super(writer);
        m_settings = settings;
    }

    private String text(final String s) {
        if (m_settings.replaceSeparatorInStrings() && !m_settings.colSeparator().isEmpty()) {
            return s.replace(m_settings.colSeparator(), m_settings.separatorReplacement());
        }
        return s;
    }

    private void writeLine(final List<String> fields) throws IOException {
        write(String.join(m_settings.colSeparator(), fields));
        newLine();
    }

    public void write(final DataTable table, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {
        if (m_settings.writeColumnHeader()) {
            List<String> line = new ArrayList<>();
            if (m_settings.writeRowID()) {
                line.add(text("row ID"));
            }
            for (DataColumnSpec col : table.getDataTableSpec()) {
                line.add(text(col.getName()));
            }
            writeLine(line);
        }
        int rowCount = table instanceof BufferedDataTable ? ((BufferedDataTable)table).getRowCount() : -1;
        int i = 0;
        for (DataRow row : table) {
            exec.checkCanceled();
            i++;
            if (rowCount > 0) {
                exec.setProgress((double)i / rowCount, "Writing row " + i + " (" + row.getKey() + ")");
            } else {
                exec.setProgress("Writing row " + i + " (" + row.getKey() + ")");
            }
            List<String> line = new ArrayList<>();
            if (m_settings.writeRowID()) {
                line.add(text(row.getKey().toString()));
            }
            for (int c = 0; c < row.getNumCells(); c++) {
                DataCell cell = row.getCell(c);
                if (cell.isMissing()) {
                    line.add(m_settings.missValuePattern());
                } else if (cell instanceof DoubleValue) {
                    line.add(cell.toString());
                } else {
                    line.add(text(cell.toString()));
                }
            }
            writeLine(line);
        }
    }
}
