package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterRemovalNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cutsTheSequenceAtTheAdapterOfFastqReads() throws Exception {
        // Phred+64 qualities: 'h' is Q40, code 104, above the default quality threshold 85
        File fq = Flows.write(tmp.getRoot(), "r.fq", "@r1\nACGTACGTAGATCGGAAG\n+\nhhhhhhhhhhhhhhhhhh\n"
            + "@r2\nACGTACGTACGTACGTAC\n+\nhhhhhhhhhhhhhhhhhh\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(),
            "1 FastQReader FQR_fpname=" + fq.getAbsolutePath() + " FQR_type=Illumina",
            "2 AdapterRemoval 1 AdpaterSeq=AGATCGGAAG SequenceColumn=Sequence QualityColumn=QualityString")
            .getOutput("2")[0]);
        // only the sequence is cut; the quality string and sum pass through
        assertEquals(List.of("Row 0|r1|ACGTACGT|hhhhhhhhhhhhhhhhhh|1872",
            "Row 1|r2|ACGTACGTACGTACGTAC|hhhhhhhhhhhhhhhhhh|1872"), rows);
    }
}
