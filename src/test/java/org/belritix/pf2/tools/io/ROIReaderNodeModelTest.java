/*
 * Checks that the ROI reader parses a tab-separated region file into a typed table. Lines starting
 * with # are headers, and blank lines are skipped. A line that cannot be parsed is dropped, and
 * the node is left with a warning instead of failing.
 */
package org.belritix.pf2.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.WorkflowRunner;

public class ROIReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsRegionsAndSkipsABadLineWithAWarning() throws Exception {
        // The r2 line has x as its start and is expected to be dropped. The blank line is also
        // skipped. The end 6.9 of r3 is expected to come out as 6.
        File roi = Flows.write(tmp.getRoot(), "r.roi", "# counts\n"
            + "##ref\tstart\tend\tname\tlength\tstrand\tmax_count\tmean\tcounts\n"
            + "chr1\t10\t12\tr1\t3\t+\t5\t2.5\t1,5,2\n"
            + "chr1\tx\t20\tr2\t1\t-\t1\t1.0\t1\n"
            + "\n"
            + "chr2\t5\t6.9\tr3\t2\t-\t4\t3.0\t4,0\n");
        WorkflowRunner runner = Flows.run(tmp.getRoot(), "1 ROIReader FPNAME=" + roi.getAbsolutePath());
        BufferedDataTable out = runner.getOutput("1")[0];
        assertEquals(List.of("Row0|chr1|10|12|r1|3|+|5|2.5|[1, 5, 2]", "Row1|chr2|5|6|r3|2|-|4|3.0|[4, 0]"),
            Flows.rows(out));
        assertEquals("mean", out.getDataTableSpec().getColumnSpec(7).getName());
        // A single dropped line is enough to set this general warning, and the good rows are still
        // returned.
        assertEquals("Some problems occurred, please see console.", runner.getModel("1").getWarningMessage());
    }

    @Test
    public void aFileWithOnlyHeaderLinesGivesAnEmptyTable() throws Exception {
        File roi = Flows.write(tmp.getRoot(), "r.roi", "# counts\n"
            + "##ref\tstart\tend\tname\tlength\tstrand\tmax_count\tmean\tcounts\n"
            + "\n");
        BufferedDataTable out = Flows.run(tmp.getRoot(), "1 ROIReader FPNAME=" + roi.getAbsolutePath()).getOutput("1")[0];
        // Even with no data lines, the output spec is expected to keep its columns, with mean at
        // index 7.
        assertEquals(List.of(), Flows.rows(out));
        assertEquals("mean", out.getDataTableSpec().getColumnSpec(7).getName());
    }
}
