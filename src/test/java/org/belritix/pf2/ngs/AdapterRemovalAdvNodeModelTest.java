package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

/**
 * Runs AdapterRemovalAdv through its factory on an adapter table (port 0) and a reads table
 * (port 1).
 */
public class AdapterRemovalAdvNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimsReadsAndNamesTheMatchingAdapterRow() throws Exception {
        File dir = tmp.getRoot();
        // Row1 has partial 1, so its adapter's suffixes are tried too.
        Flows.write(dir, "adapters.tsv", "adapter\tsimilarity\tqualTh\toverlap\tpartial\n"
            + "AGATCGGAAG\t0.8\t30\t5\t0\n"
            + "TGGAATTCTC\t0.8\t30\t4\t1\n");
        Flows.write(dir, "reads.tsv", "name\tsequence\tquality\n"
            + "read1\tACGTACGTACAGATCGGAAGTT\tIIIIIIIIIIIIIIIIIIIIII\n"
            + "read2\tCCCGGGCCAATTCTCAGG\tIIIIIIIIIIIIIIIIII\n"
            + "read3\tACGTACGTACGTACGTACGT\tIIIIIIIIIIIIIIIIIIII\n"
            + "read4\tTTTTCCCCAGATCGG\tIIIIIIIIIIIIIII\n");
        WorkflowRunner runner = Flows.run(dir, "1 AdapterRemovalAdv adapters.tsv reads.tsv"
            + " SEQUENCECOLUMN=sequence QualityCOLUMN=quality AdpaterSeqCOLUMN=adapter"
            + " SimilarityCOLUMN=similarity QualtiyThCOLUMN=qualTh OverlappCOLUMN=overlap ParialCOLUMN=partial");
        assertEquals(Arrays.asList(
            // full adapter Row0 from index 10
            "Row0|read1|ACGTACGTAC|IIIIIIIIII|Row0",
            // suffix GAATTCTC of Row1 from index 7, 7 of 8 bases agreeing
            "Row1|read2|CCCGGGC|IIIIIII|Row1",
            // no adapter: read and quality kept, AdapterIndex empty
            "Row2|read3|ACGTACGTACGTACGTACGT|IIIIIIIIIIIIIIIIIIII|",
            // Row0's first 7 bases at the read's end
            "Row3|read4|TTTTCCCC|IIIIIIII|Row0"),
            Flows.rows(runner.getOutput("1")[0]));
    }
}
