/*
 * Checks that FastQReader reads the same records whether the file setting is a file URL or a plain
 * absolute path. Each row holds the header, the sequence, the quality string and the sum of the
 * quality characters' codes under the Sanger type.
 */
package org.belritix.pf2.biojava;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastQReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsRecordsFromAFileUrl() throws Exception {
        File fq = Flows.write(tmp.getRoot(), "r.fq", "@read1 lane1\nACGT\n+\nIIII\n@read2\nGG\n+\n#I\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(),
            "1 FastQReader FQR_fpname=" + fq.toURI() + " FQR_type=Sanger").getOutput("1")[0]);
        // 'I' has code 73, so "IIII" sums to 292; "#I" is 35 plus 73, giving 108.
        assertEquals(List.of("Row 0|read1 lane1|ACGT|IIII|292", "Row 1|read2|GG|#I|108"), rows);
    }

    @Test
    public void readsRecordsFromAPlainPath() throws Exception {
        File fq = Flows.write(tmp.getRoot(), "r.fq", "@r1\nACGT\n+\nIIII\n");
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(),
            "1 FastQReader FQR_fpname=" + fq.getAbsolutePath() + " FQR_type=Sanger").getOutput("1")[0]);
        assertEquals(List.of("Row 0|r1|ACGT|IIII|292"), rows);
    }
}
