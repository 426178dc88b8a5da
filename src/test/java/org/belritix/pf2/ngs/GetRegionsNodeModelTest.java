/*
 * Runs GetRegions on small tab-separated tables and checks the merged regions. Each run of
 * consecutive positions on one chromosome becomes one row with start, end, the counts joined by
 * spaces, and the length. One case drops a row whose chromosome is missing. Another case runs only
 * with a display: it opens the node's dialog and presses OK through a Swing timer, showing that
 * the int column is offered for the position.
 */
package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.belritix.pf2.Flows;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetRegionsNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergesAdjacentPositionsOfOneChromosome() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv",
            "chr\tpos\tn\nchr1\t5\t3\nchr1\t6\t4\nchr1\t7\t2\nchr1\t9\t1\nchr2\t10\t5\nchr2\t11\t6\n");
        // Positions 5, 6 and 7 on chr1 merge into one region, 9 starts a new one after the gap,
        // and the change to chr2 starts a third.
        List<String> rows = Flows.rows(Flows.run(dir, "1 GetRegions in.tsv GR_chr=chr GR_pos=pos GR_count=n")
            .getOutput("1")[0]);
        // chromosome, start, end, counts, length
        assertEquals(List.of("RowKey0|chr1|5|7|3 4 2|3", "RowKey1|chr1|9|9|1|1", "RowKey2|chr2|10|11|5 6|2"), rows);
    }

    @Test
    public void skipsARowWithAMissingChromosome() throws Exception {
        File dir = tmp.getRoot();
        // The blank-chromosome row at 6 is dropped, so chr1's 5 and 6 still merge and its count 9
        // appears nowhere.
        Flows.write(dir, "in.tsv", "chr\tpos\tn\nchr1\t5\t3\n\t6\t9\nchr1\t6\t4\nchr2\t10\t5\n");
        List<String> rows = Flows.rows(Flows.run(dir, "1 GetRegions in.tsv GR_chr=chr GR_pos=pos GR_count=n")
            .getOutput("1")[0]);
        assertEquals(List.of("RowKey0|chr1|5|6|3 4|2", "RowKey1|chr2|10|10|5|1"), rows);
    }

    @Test
    public void dialogOffersAnIntColumnForThePosition() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "chr\tpos\tn\nchr1\t5\t3\nchr1\t6\t4\n");
        // presses OK in the dialog, which selects the first column it offers for the position
        Timer ok = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                // The dialog is recognised as a showing JDialog whose first content component is a
                // JOptionPane.
                if (w.isShowing() && w instanceof JDialog
                    && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    ((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        ok.start();
        try {
            // GR_pos is left out, so the position column comes from the dialog's choice; the
            // expected 5 to 6 shows that pos was picked.
            List<String> rows = Flows.rows(Flows.run(dir, "1 GetRegions in.tsv GR_chr=chr GR_count=n dialog")
                .getOutput("1")[0]);
            assertEquals(List.of("RowKey0|chr1|5|6|3 4|2"), rows);
        } finally {
            ok.stop();
        }
    }
}
