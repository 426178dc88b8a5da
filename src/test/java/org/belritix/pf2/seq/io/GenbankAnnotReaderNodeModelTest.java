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
        String gb = new File(getClass().getResource("/one.gb").toURI()).getAbsolutePath();
        List<String> rows = Flows.rows(Flows.run(tmp.getRoot(), "1 GenbankAnnotReader FPNAME=" + gb)
            .getOutput("1")[0]);
        assertEquals(List.of(
            "Row1|TEST1|LOCUS||TEST1                     12 bp    DNA     linear   UNK 01-JAN-2000",
            "Row2|TEST1|DEFINITION||A test sequence.",
            "Row3|TEST1|FEATURES||Location/Qualifiers",
            // the qualifier line is appended to the location without a separator
            "Row5|TEST1|FEATURES|source|1..12/organism=\"Homo sapiens\""), rows);
    }
}
