/*
 * Checks that CountSorted emits one row per run of equal values in the chosen column, keyed by
 * that value, with the run's length as its only cell.
 */
package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CountSortedNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void countsEachRunOfEqualValuesUnderTheValueAsKey() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "v\tx\na\t1\na\t2\nb\t3\n\t4\n\t5\n");
        List<String> rows = Flows.rows(Flows.run(dir, "1 CountSorted in.tsv CS_col=v").getOutput("1")[0]);
        // The two empty cells are read as missing and form their own run, whose key prints as "?".
        assertEquals(List.of("a|2", "b|1", "?|2"), rows);
    }
}
