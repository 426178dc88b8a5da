/*
 * Checks that the Wait node, given two input files, hands each table out unchanged on its own
 * output port.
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

public class WaitNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passesBothTablesThrough() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "a.tsv", "x\n1\n2\n");
        Flows.write(dir, "b.tsv", "s\tv\nq\t0.5\n");
        WorkflowRunner runner = Flows.run(dir, "1 Wait a.tsv b.tsv");
        // The first port carries a.tsv's two rows with their keys, and the second carries b.tsv's
        // single row; the inputs must not be swapped or merged.
        assertEquals(List.of("Row0|1", "Row1|2"), Flows.rows(runner.getOutput("1")[0]));
        assertEquals(List.of("Row0|q|0.5"), Flows.rows(runner.getOutput("1")[1]));
    }
}
