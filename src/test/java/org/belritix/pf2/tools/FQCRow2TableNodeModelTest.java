/*
 * Checks FQCRow2Table, which turns one FastQC section row back into a table. The first test writes
 * a table as a section with Table2FQCrow and FQCWriter, reads the file back with FQCReader, and
 * loops over its sections in sorted order. The second test reads a hand-written FastQC file whose
 * last value is empty.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.node.BufferedDataTable;

public class FQCRow2TableNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void roundTripThroughAnFQCFileGivesBackValuesAndTypes() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "name\tval\tn\na\t1.5\t7\nb\t2\t8\n");
        // FQCWriter writes to this path and FQCReader then reads from the same file.
        String fqc = new File(dir, "fastqc_data.txt").getAbsolutePath();
        // The reader gives the "##" comment row first; the group loop's first (sorted) group is the section.
        BufferedDataTable out = Flows.run(dir, "1 Table2FQCrow in.tsv TABLENAME=Basic",
            "2 FQCWriter 1 OUTFILE=" + fqc,
            "3 FQCReader FPNAME=" + fqc,
            "4 GroupByLoopStart 3 seqColumn=\"Section name\" SORTED=true",
            "5 FQCRow2Table 4 COL_COL=\"Column Names\" COL_NAME=\"Table content\"").getOutput("5")[0];
        // "2" comes back as 2.0 because the val column is typed double, so the column types
        // survive the round trip through the file.
        assertEquals(List.of("Row0|a|1.5|7", "Row1|b|2.0|8"), Flows.rows(out));
        StringBuilder cols = new StringBuilder();
        for (DataColumnSpec c : out.getDataTableSpec()) {
            cols.append(c.getName()).append(':').append(c.getType()).append(' ');
        }
        // Each column's name and cell type must match the input: a string, a double, then an int.
        assertEquals("name:StringCell val:DoubleCell n:IntCell ", cols.toString());
    }

    @Test
    public void lineWithATrailingEmptyValueGivesAnEmptyField() throws Exception {
        File dir = tmp.getRoot();
        String fqc = Flows.write(dir, "fastqc_data.txt",
            ">>Basic Statistics\tpass\n#Measure\tValue\nFilename\treads.fq\nEncoding\t\n>>END_MODULE\n")
            .getAbsolutePath();
        BufferedDataTable out = Flows.run(dir, "1 FQCReader FPNAME=" + fqc,
            "2 FQCRow2Table 1 COL_COL=\"Column Names\" COL_NAME=\"Table content\"").getOutput("2")[0];
        // "Encoding\t" has nothing after its tab, so its row ends in an empty string rather than
        // the missing value "?".
        assertEquals(List.of("Row0|Filename|reads.fq", "Row1|Encoding|"), Flows.rows(out));
    }
}
