package org.belritix.pf2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.WorkflowRunner;

/**
 * Runs workflow lines the way the runner does, and gives tables as text for the tests.
 */
public final class Flows {

    private Flows() {
    }

    /** Runs the lines with inputs relative to dir; returns the runner to read outputs from. */
    public static WorkflowRunner run(final File dir, final String... lines) throws Exception {
        WorkflowRunner runner = new WorkflowRunner(new File("plugin.xml"), dir, null);
        for (String line : lines) {
            runner.runLine(line);
        }
        return runner;
    }

    /** Writes a small input file into dir. */
    public static File write(final File dir, final String name, final String text) throws IOException {
        File f = new File(dir, name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    /** The rows as "key|cell|cell...". */
    public static List<String> rows(final BufferedDataTable table) {
        List<String> rows = new ArrayList<>();
        for (DataRow row : table) {
            StringBuilder b = new StringBuilder(row.getKey().getString());
            for (int i = 0; i < row.getNumCells(); i++) {
                b.append('|').append(row.getCell(i));
            }
            rows.add(b.toString());
        }
        return rows;
    }
}
