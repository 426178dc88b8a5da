/*
 * Runs GroupByLoopStart inside a loop closed by a "loopend" node and checks the collected rows.
 * Each row carries its iteration number after "#" in the key and in its last column. Sorted mode
 * puts equal values in one group. Unsorted mode starts a new group wherever the value changes,
 * including to a missing value.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupByLoopStartNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sortedGroupsEqualValuesTogether() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "g\nA\nA\nB\nA\n");
        // With SORTED=true, all A rows (Row0, Row1, Row3) form iteration 0 ahead of B, so Row3 is
        // output before Row2.
        List<String> rows = Flows.rows(Flows.run(dir, "1 GroupByLoopStart in.tsv seqColumn=g SORTED=true", "loopend 1")
            .getOutput("loopend")[0]);
        assertEquals(List.of("Row0#0|A|0", "Row1#0|A|0", "Row3#0|A|0", "Row2#1|B|1"), rows);
    }

    @Test
    public void unsortedGroupsAreRunsOfAdjacentValues() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "g\tv\nA\t1\nA\t2\nB\t3\nA\t4\n");
        var runner = Flows.run(dir, "1 GroupByLoopStart in.tsv seqColumn=g", "loopend 1");
        // Unsorted, Row3's A comes after B, so it forms a third group, iteration 2, apart from the
        // first A group.
        assertEquals(List.of("Row0#0|A|1|0", "Row1#0|A|2|0", "Row2#1|B|3|1", "Row3#2|A|4|2"),
            Flows.rows(runner.getOutput("loopend")[0]));
        // the variables the last (third) iteration pushed
        assertEquals("A", runner.getModel("1").getFlowVariables().get("GroupByLoopValue"));
        // currentIteration holds 3 while the last group's rows carry 2, so it is one ahead of the
        // row numbering.
        assertEquals(3, runner.getModel("1").getFlowVariables().get("currentIteration"));
    }

    @Test
    public void emptyInputGivesOneEmptyIteration() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "g\n");
        var runner = Flows.run(dir, "1 GroupByLoopStart in.tsv seqColumn=g", "loopend 1");
        // A header-only table gives no rows, and the loop still runs to completion.
        assertEquals(List.of(), Flows.rows(runner.getOutput("loopend")[0]));
    }

    @Test
    public void missingGroupValuesFormAGroup() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "g\tv\nA\t1\n\t2\n\t3\n");
        var runner = Flows.run(dir, "1 GroupByLoopStart in.tsv seqColumn=g", "loopend 1");
        // The two adjacent missing values form one group, iteration 1, shown as "?".
        assertEquals(List.of("Row0#0|A|1|0", "Row1#1|?|2|1", "Row2#1|?|3|1"),
            Flows.rows(runner.getOutput("loopend")[0]));
    }
}
