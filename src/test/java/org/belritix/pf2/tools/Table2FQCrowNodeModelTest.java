/*
 * Packs a whole table into one FastQC section row with Table2FQCrow. The row holds the section
 * name, the column names, a comment, and the content as tab-separated lines closed by the end
 * marker.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Table2FQCrowNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putsTheTableIntoOneSectionRow() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "name\tval\tn\na\t1.5\t7\nb\t2\t\n");
        List<String> rows = Flows.rows(Flows.run(dir, "1 Table2FQCrow in.tsv TABLENAME=\"Basic Statistics\"")
            .getOutput("1")[0]);
        // section name, column names, comment (never set), content ending with the end marker
        assertEquals(List.of("Row0|Basic Statistics|[name, val, n]|?|a\t1.5\t7\nb\t2.0\t?\n>>END_MODULE\n"), rows);
    }
}
