/*
 * Checks that the SAM reader puts alignment records on its first output and header lines on its
 * second, and that a LIMIT setting stops reading early.
 */
package org.belritix.pf2.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

public class SAMReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File sam() throws Exception {
        // The file holds one @SQ header line and two records. The first record has two optional
        // tags. The second has none and uses = as its mate reference.
        return Flows.write(tmp.getRoot(), "r.sam", "@SQ\tSN:chr1\tLN:1000\n"
            + "r1\t0\tchr1\t100\t30\t4M\t*\t0\t0\tACGT\tIIII\tNM:i:0\tXS:Z:g1\n"
            + "r2\t81\tchr1\t200\t60\t2M\t=\t250\t52\tGG\t#I\n");
    }

    @Test
    public void readsRecordsAndHeader() throws Exception {
        WorkflowRunner runner = Flows.run(tmp.getRoot(), "1 SAMReader FP_NAME=" + sam().getAbsolutePath());
        // The = in r2's mate reference is expected to be expanded to its own reference, chr1. The
        // optional tags become a list, and a record without tags gives an empty list.
        assertEquals(List.of("Row0|r1|0|chr1|100|30|4M|*|0|0|ACGT|IIII|[NM:i:0, XS:Z:g1]",
            "Row1|r2|81|chr1|200|60|2M|chr1|250|52|GG|#I|[]"), Flows.rows(runner.getOutput("1")[0]));
        assertEquals(List.of("Row0|@SQ\tSN:chr1\tLN:1000"), Flows.rows(runner.getOutput("1")[1]));
    }

    @Test
    public void stopsAtTheLimitWithAWarning() throws Exception {
        // With LIMIT=1, only r1 is read, and the node warns that rows were left unread.
        WorkflowRunner runner = Flows.run(tmp.getRoot(), "1 SAMReader FP_NAME=" + sam().getAbsolutePath() + " LIMIT=1");
        assertEquals(List.of("Row0|r1|0|chr1|100|30|4M|*|0|0|ACGT|IIII|[NM:i:0, XS:Z:g1]"),
            Flows.rows(runner.getOutput("1")[0]));
        assertEquals("Not all rows have been read", runner.getModel("1").getWarningMessage());
    }
}
