/*
 * Checks the FQCWriter path: Table2FQCrow packs a table into a module row named by TABLENAME, and
 * FQCWriter then writes that row as a FastQC-style section into OUTFILE.
 */
package org.belritix.pf2.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FQCWriterNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesEachRowAsASection() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "name\tval\na\t1.5\nb\t2\n");
        File out = new File(dir, "fastqc_data.txt");
        Flows.run(dir, "1 Table2FQCrow in.tsv TABLENAME=mod",
            "2 FQCWriter 1 OUTFILE=" + out.getAbsolutePath());
        // The expected file has a fixed first line, then >>mod, the column names after #, one
        // tab-separated line per row and >>END_MODULE. The 2 comes back as 2.0 because column val
        // holds doubles.
        assertEquals(List.of("##KNIME FQCtableWriter\t0.1", ">>mod", "#name\tval", "a\t1.5", "b\t2.0", ">>END_MODULE"),
            Files.readAllLines(out.toPath()));
    }

    @Test
    public void createsAMissingOutputFolder() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "name\na\n");
        File out = new File(dir, "new/sub/fastqc_data.txt");
        // The folders new/sub do not exist before the run, so the writer has to create them before
        // writing the file.
        Flows.run(dir, "1 Table2FQCrow in.tsv TABLENAME=mod", "2 FQCWriter 1 OUTFILE=" + out.getAbsolutePath());
        assertEquals(List.of("##KNIME FQCtableWriter\t0.1", ">>mod", "#name", "a", ">>END_MODULE"),
            Files.readAllLines(out.toPath()));
    }
}
