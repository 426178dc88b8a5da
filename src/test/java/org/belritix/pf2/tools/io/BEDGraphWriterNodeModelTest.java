/*
 * Checks how the BEDGraph writer turns per-position values into intervals in a written file. Runs
 * of equal values at consecutive positions on one chromosome become one line. The start and end
 * depend on the OFFSET setting.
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

public class BEDGraphWriterNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyIntervalEndsAfterItsLastPosition() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "cov.tsv", "chr\tpos\tval\nchr1\t10\t5\nchr1\t11\t5\nchr1\t12\t5\nchr1\t20\t5\nchr2\t5\t2.5\n");
        File out = new File(dir, "out.bedgraph");
        Flows.run(dir, "1 BEDGraphWriter cov.tsv CHRCOL=chr POSCOL=pos VALCOL=val OUTFILE=" + out.getAbsolutePath());
        // Positions 10 to 12 share value 5, so they merge into one line. With no OFFSET given, the
        // start shifts to 9 and the end is 12. The jump to 20 opens a separate 19–20 line.
        assertEquals(List.of("chr1\t9\t12\t5.0", "chr1\t19\t20\t5.0", "chr2\t4\t5\t2.5"),
            Files.readAllLines(out.toPath()));
    }

    @Test
    public void sortsFirstAndAValueChangeClosesTheInterval() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "cov.tsv", "chr\tpos\tval\nchr2\t3\t1\nchr1\t2\t4\nchr1\t1\t4\nchr1\t3\t6\n");
        File out = new File(dir, "out.bedgraph");
        Flows.run(dir, "1 BEDGraphWriter cov.tsv CHRCOL=chr POSCOL=pos VALCOL=val OFFSET=0 OUTFILE="
            + out.getAbsolutePath());
        // The input is unsorted, but the output is ordered by chromosome, then position. With
        // OFFSET=0, positions 1 and 2 give 1–3 (the end is the last position plus one), and the
        // change to 6 at position 3 starts a new 3–4 line.
        assertEquals(List.of("chr1\t1\t3\t4.0", "chr1\t3\t4\t6.0", "chr2\t3\t4\t1.0"),
            Files.readAllLines(out.toPath()));
    }
}
