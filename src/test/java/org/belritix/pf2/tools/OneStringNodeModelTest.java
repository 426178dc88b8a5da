/*
 * Builds a one-cell table from settings alone with OneString and checks its value, row key, column
 * name and type.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.data.def.IntCell;
import org.knime.core.node.BufferedDataTable;

public class OneStringNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void makesOneIntegerCell() throws Exception {
        // OSType=Integer must give a single IntCell holding 42 in a column named IntCol, with the
        // row key "Row 1".
        BufferedDataTable out = Flows.run(tmp.getRoot(), "1 OneString OSType=Integer OSValue=42").getOutput("1")[0];
        assertEquals(List.of("Row 1|42"), Flows.rows(out));
        assertEquals("IntCol", out.getDataTableSpec().getColumnSpec(0).getName());
        assertEquals(IntCell.TYPE, out.getDataTableSpec().getColumnSpec(0).getType());
    }
}
