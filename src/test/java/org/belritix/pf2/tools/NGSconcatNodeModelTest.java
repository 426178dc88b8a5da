/*
 * Checks NGSconcat, which appends the second input table's rows below the first's. It needs equal
 * column specs, keeps the first table's column names, and renames a repeated row key. Inputs are
 * files, or in the first test a CountSorted node.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.BufferedDataTable;

public class NGSconcatNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendsTheSecondTablesRowsUnderTheFirstTablesColumns() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "a.tsv", "total\n7\n");
        Flows.write(dir, "b.tsv", "v\nx\nx\ny\n");
        // CountSorted gives int counts keyed by value, so the row keys differ from a.tsv's Row0
        BufferedDataTable out = Flows.run(dir, "1 CountSorted b.tsv CS_col=v", "2 NGSconcat a.tsv 1")
            .getOutput("2")[0];
        // a.tsv's 7 comes first, then CountSorted's counts: 2 for x and 1 for y.
        assertEquals(List.of("Row0|7", "x|2", "y|1"), Flows.rows(out));
        assertEquals("total", out.getDataTableSpec().getColumnSpec(0).getName());
    }

    @Test
    public void refusesTablesWithOtherColumnTypes() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "a.tsv", "total\n7\n");
        // "x" makes b.tsv's column a string column while a.tsv's is an int column. c.tsv fails
        // instead because it has an extra column.
        Flows.write(dir, "b.tsv", "total\nx\n");
        IllegalStateException e = assertThrows(IllegalStateException.class,
            () -> Flows.run(dir, "1 NGSconcat a.tsv b.tsv"));
        assertTrue(e.getMessage(), e.getMessage().contains("Tables don't have the same column specs"));
        Flows.write(dir, "c.tsv", "total\textra\n8\tx\n");
        e = assertThrows(IllegalStateException.class, () -> Flows.run(dir, "1 NGSconcat a.tsv c.tsv"));
        assertTrue(e.getMessage(), e.getMessage().contains("Tables don't have the same column specs"));
    }

    @Test
    public void renamesASecondTableKeyThatIsAlreadyUsed() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "a.tsv", "total\n7\n8\n");
        Flows.write(dir, "b.tsv", "total\n9\n");
        // b.tsv's Row0 clashes with a.tsv's Row0, so it becomes Row0_1.
        assertEquals(List.of("Row0|7", "Row1|8", "Row0_1|9"),
            Flows.rows(Flows.run(dir, "1 NGSconcat a.tsv b.tsv").getOutput("1")[0]));
    }
}
