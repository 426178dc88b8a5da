/*
 * Reads GenBank files with GenbankAnnotReader and checks its rows, which hold the record name, the
 * keyword, a feature key and the value. One test uses the one.gb resource on the class path and
 * the others write small records. Together they cover where the rows stop, a record that ends
 * without ORIGIN, and wrapped continuation lines.
 */
package org.belritix.pf2.seq.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenbankAnnotReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOneRowPerKeywordAndQualifierUpToOrigin() throws Exception {
        // The resource URL is turned into an absolute file path because the FPNAME setting takes a
        // path.
        String gb = new File(getClass().getResource("/one.gb").toURI()).getAbsolutePath();
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(), "1 GenbankAnnotReader FPNAME=" + gb)
            .getOutput("1")[0]);
        // The keys skip Row4, so row keys do not simply number the written rows, and nothing after
        // ORIGIN appears.
        assertEquals(List.of(
            "Row1|TEST1|LOCUS||TEST1                     12 bp    DNA     linear   UNK 01-JAN-2000",
            "Row2|TEST1|DEFINITION||A test sequence.",
            "Row3|TEST1|FEATURES||Location/Qualifiers",
            // the qualifier line is appended to the location, one space apart
            "Row5|TEST1|FEATURES|source|1..12 /organism=\"Homo sapiens\""), rows);
    }

    @Test
    public void writesThePendingRowOfARecordWithoutOrigin() throws Exception {
        // With no ORIGIN line, the gene feature is still pending when "//" is reached and must be
        // written there as Row3.
        File gb = Flows.write(tmp.getRoot(), "n.gb", "LOCUS       N1\n"
            + "FEATURES             Location/Qualifiers\n"
            + "     gene            1..5\n"
            + "//\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(), "1 GenbankAnnotReader FPNAME=" + gb.getAbsolutePath())
            .getOutput("1")[0]);
        assertEquals(List.of("Row1|N1|LOCUS||N1", "Row2|N1|FEATURES||Location/Qualifiers", "Row3|N1|FEATURES|gene|1..5"),
            rows);
    }

    @Test
    public void joinsWrappedLinesWithASpace() throws Exception {
        File gb = Flows.write(tmp.getRoot(), "w.gb", "LOCUS       W1\n"
            + "DEFINITION  Homo sapiens breast cancer gene,\n"
            + "            complete cds.\n"
            + "ORIGIN\n"
            + "//\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(), "1 GenbankAnnotReader FPNAME=" + gb.getAbsolutePath())
            .getOutput("1")[0]);
        // The continuation line loses its leading spaces and is joined with one space, which gives
        // a single DEFINITION row keyed Row3; no Row2 is written.
        assertEquals(List.of("Row1|W1|LOCUS||W1", "Row3|W1|DEFINITION||Homo sapiens breast cancer gene, complete cds."), rows);
    }
}
