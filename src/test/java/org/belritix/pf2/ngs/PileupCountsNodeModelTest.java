package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PileupCountsNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** PileupCounts' rows for a column of read-base strings. */
    private List<String> counts(final String... bases) throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "pileup.tsv", "bases\n" + String.join("\n", bases) + "\n");
        return Flows.rows(Flows.run(dir, "1 PileupCounts pileup.tsv ReadBaseCol=bases").getOutput("1")[0]);
    }

    @Test
    public void startPassesSkipTheMappingQualityAfterCaret() throws Exception {
        List<String> rows = counts("^+,..$", "^-.");
        // match fw, match rev, start fw, start rw, end, mismatch fw, mismatch rev, insertion, deletion
        assertEquals(List.of("Row0|^+,..$|2|1|0|0|1|0|0|0|0", "Row1|^-.|1|0|1|0|0|0|0|0|0"), rows);
    }

    @Test
    public void countsEventsOutsideStartsAndIndels() throws Exception {
        List<String> rows = counts("..,,.,", "^F.^F,$.+2AG,-1t..$", "AaCc.*,^!.");
        // "^F" (start, MAPQ F), "+2AG" and "-1t" are skipped; "$" after "," is a reverse-strand start
        assertEquals(List.of("Row0|..,,.,|3|3|0|0|0|0|0|0|0", "Row1|^F.^F,$.+2AG,-1t..$|4|2|1|1|2|0|0|1|1",
            "Row2|AaCc.*,^!.|2|1|1|0|0|2|2|0|0"), rows);
    }

    @Test
    public void reverseReadEndBeforeAReadStartSkipsNothing() throws Exception {
        List<String> rows = counts(",$^+.", ".$,.*.^-,");
        // "^+" after ",$" is a read start with MAPQ '+', not an insertion
        assertEquals(List.of("Row0|,$^+.|1|1|1|1|1|0|0|0|0", "Row1|.$,.*.^-,|3|2|0|0|1|0|0|0|0"), rows);
    }
}
