/*
 * Checks that the FQC reader turns a small FastQC-style text file into one row for the leading ##
 * line and one row per >>-delimited module.
 */
package org.belritix.pf2.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FQCReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsCommentAndModuleRows() throws Exception {
        File fqc = Flows.write(tmp.getRoot(), "fastqc_data.txt", "##FastQC\t0.10.1\n"
            + ">>Basic Statistics\tpass\n"
            + "#Measure\tValue\n"
            + "Filename\tr.fq\n"
            + "Total Sequences\t2\n"
            + ">>END_MODULE\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(), "1 FQCReader FPNAME=" + fqc.getAbsolutePath())
            .getOutput("1")[0]);
        // The ## line gives a comment row with ? as its header and status. The module row keeps
        // its name, its #-header split into a list, the pass status and its body lines with
        // trailing newlines.
        assertEquals(List.of("Row2|comment|?|?|##FastQC\t0.10.1|1",
            "Row3|Basic Statistics|[Measure, Value]|pass|Filename\tr.fq\nTotal Sequences\t2\n|2"), rows);
    }
}
