/*
 * Runs Seq2PosIncidents on one aligned-reads file and reads the mismatches once from the Eland
 * column and once from the NovoAlign column. Both outputs are compared with the same expected
 * rows. The run helper writes the input and passes the node its settings. The third test adds a
 * read whose Eland string has a doubled space and whose NovoAlign string starts with a letter.
 */
package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

/**
 * Runs Seq2PosIncidents through its factory on aligned reads whose columns eland and novo hold
 * the same mismatches in the two formats, so both formats give the same rows.
 */
public class Seq2PosIncidentsNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One row per base: forward reads count up from pos, others down; "." where no mismatch. */
    private static final List<String> EXPECTED = Arrays.asList(
        "RowKey0|readA|chr1_100|.", "RowKey1|readA|chr1_101|G", "RowKey2|readA|chr1_102|.",
        "RowKey3|readA|chr1_103|T",
        "RowKey4|readB|chr2_50|C", "RowKey5|readB|chr2_49|.", "RowKey6|readB|chr2_48|.",
        "RowKey7|readC|chr3_10|.", "RowKey8|readC|chr3_11|.",
        "RowKey9|readD|chr1_200|.", "RowKey10|readD|chr1_201|A", "RowKey11|readD|chr1_202|C",
        "RowKey12|readD|chr1_203|.", "RowKey13|readD|chr1_204|.");

    /**
     * Both columns mark the same bases. For readA, Eland "2G 4T" names 1-based positions 2 and 4.
     * NovoAlign "1G1T" reads as one match, G, one match, T. Both therefore put G at offset 1
     * (chr1_101) and T at offset 3 (chr1_103). readB is on R, so "1C" and "0C" land on its first
     * base, chr2_50, and later bases count down.
     */
    private List<String> run(final String mismatchCol, final String type) throws Exception {
        File dir = tmp.getRoot();
        // readC has no mismatch value; readD has two mismatches side by side.
        Flows.write(dir, "aligned.tsv", "name\tchr\tpos\tstrand\teland\tnovo\tsequence\n"
            + "readA\tchr1\t100\tF\t2G 4T\t1G1T\tAGCT\n"
            + "readB\tchr2\t50\tR\t1C\t0C\tCGG\n"
            + "readC\tchr3\t10\tF\t\t\tAC\n"
            + "readD\tchr1\t200\tF\t2A 3C\t1AC2\tTACGG\n");
        // Only the mismatch column and the format name change between tests; every other setting
        // names the same input columns.
        WorkflowRunner runner = Flows.run(dir, "1 Seq2PosIncidents aligned.tsv S2PI_rowname=name S2PI_chr=chr"
            + " S2PI_pos=pos S2PI_strand=strand S2PI_seq=sequence S2PI_mismatch=" + mismatchCol
            + " S2PI_mismatchType=" + type);
        return Flows.rows(runner.getOutput("1")[0]);
    }

    @Test
    public void eland() throws Exception {
        assertEquals(EXPECTED, run("eland", "Eland"));
    }

    @Test
    public void novoAlign() throws Exception {
        assertEquals(EXPECTED, run("novo", "NovoAlign"));
    }

    @Test
    public void doubledSpaceInElandAndLeadingLetterInNovoAlign() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "read.tsv", "name\tchr\tpos\tstrand\teland\tnovo\tsequence\n"
            + "readE\tchr1\t100\tF\t1A  3C\tA1C1\tAGCT\n");
        // For readE, Eland "1A  3C" and NovoAlign "A1C1" both put A at offset 0 and C at offset 2.
        // The doubled space and the leading letter must therefore not shift any position.
        List<String> expected = List.of("RowKey0|readE|chr1_100|A", "RowKey1|readE|chr1_101|.",
            "RowKey2|readE|chr1_102|C", "RowKey3|readE|chr1_103|.");
        // Each pair holds the mismatch column and the format setting, and the same file is run
        // once per pair.
        for (String[] format : new String[][] {{"eland", "Eland"}, {"novo", "NovoAlign"}}) {
            WorkflowRunner runner = Flows.run(dir, "1 Seq2PosIncidents read.tsv S2PI_rowname=name S2PI_chr=chr"
                + " S2PI_pos=pos S2PI_strand=strand S2PI_seq=sequence S2PI_mismatch=" + format[0]
                + " S2PI_mismatchType=" + format[1]);
            assertEquals(expected, Flows.rows(runner.getOutput("1")[0]));
        }
    }
}
