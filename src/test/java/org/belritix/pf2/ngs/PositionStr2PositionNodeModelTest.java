/*
 * Checks the PositionStr2Position node, which splits a position string into a chromosome column
 * and a position column. The input is a table written to a temporary folder and run through Flows.
 * One test traces the split on several kinds of input; the other expects configuration to fail
 * when the named column is absent.
 */
package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PositionStr2PositionNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splitsChromosomeAndPosition() throws Exception {
        File dir = tmp.getRoot();
        // The split is at the last underscore, so "chr_un_7" gives "chr_un" and 7. "nopos" has no
        // underscore and the fourth value is empty (missing); both give two missing cells.
        Flows.write(dir, "pos.tsv", "Position\tcount\nchr1_100\t2\nchr_un_7\t1\nnopos\t1\n\t3\n");
        List<String> rows = Flows.rows(Flows.run(dir, "1 PositionStr2Position pos.tsv PS_chrStr=Position")
            .getOutput("1")[0]);
        assertEquals(List.of("Row0|chr1_100|2|chr1|100", "Row1|chr_un_7|1|chr_un|7", "Row2|nopos|1|?|?",
            "Row3|?|3|?|?"), rows);
    }

    @Test(expected = IllegalStateException.class)
    public void configureRejectsAnAbsentColumn() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "pos.tsv", "Position\nchr1_100\n");
        // "chr" is not a column of pos.tsv, so the run must fail with IllegalStateException.
        Flows.run(dir, "1 PositionStr2Position pos.tsv PS_chrStr=chr");
    }
}
