/*
 * Checks that the TableSpecs node, given one three-column tab-separated file, describes each
 * column's type, index and bounds on its first output and reports the row and column counts on its
 * second.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

public class TableSpecsNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void describesColumnsAndCountsRowsAndColumns() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "name\tval\tn\na\t1.5\t7\nb\t-2\t8\n");
        WorkflowRunner runner = Flows.run(dir, "1 TableSpecs in.tsv");
        // Column val holds 1.5 and -2, so it is expected as DoubleCell with bounds -2.0 and 1.5,
        // while the string column has no bounds.
        assertEquals(List.of("Column Type|StringCell|DoubleCell|IntCell", "Column Index|0|1|2",
            "lower bound|<undefined>|-2.0|7", "upper bound|<undefined>|1.5|8"), Flows.rows(runner.getOutput("1")[0]));
        assertEquals(List.of("rows|2", "columns|3"), Flows.rows(runner.getOutput("1")[1]));
    }
}
