/*
 * Runs the FastAReader node through Flows on small FASTA files and on one GenBank resource. Each
 * run's rows are checked as text, and the residues of each sequence cell are checked too. The
 * cases cover DNA input, the genbank format setting, a quoted setting that holds a path with
 * spaces, the error on a record the node cannot read, and the equality of repeated records,
 * checked through a CountSorted step downstream. Each test works in its own temporary folder from
 * the rule.
 */
package org.belritix.pf2.biojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belritix.pf2.Flows;
import org.belritix.pf2.seq.SequenceValue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.data.DataRow;
import org.knime.core.node.BufferedDataTable;

public class FastAReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The residues held by each row's sequence cell (column 2). */
    private static List<String> residues(final BufferedDataTable table) {
        // The residues come back in lower case, as the expected lists show, whatever case the file
        // used.
        List<String> seqs = new ArrayList<>();
        for (DataRow row : table) {
            seqs.add(((SequenceValue)row.getCell(2)).getSequence().seqString());
        }
        return seqs;
    }

    @Test
    public void readsDnaFasta() throws Exception {
        File fa = Flows.write(tmp.getRoot(), "s.fa", ">seq1 first\nACGTACGT\n>seq2\nGGCC\n");
        BufferedDataTable out = Flows.run(tmp.getRoot(),
            "1 FastAReader far_name=" + fa.getAbsolutePath() + " far_alph=DNA").getOutput("1")[0];
        // The header ">seq1 first" yields the name seq1, and the sequence cell in column 2 prints
        // as that name while residues reads its letters.
        assertEquals(List.of("Row 0|seq1|8|seq1", "Row 1|seq2|4|seq2"), Flows.rows(out));
        assertEquals(List.of("acgtacgt", "ggcc"), residues(out));
    }

    @Test
    public void readsGenbankRecord() throws Exception {
        String gb = new File(getClass().getResource("/one.gb").toURI()).getAbsolutePath();
        BufferedDataTable out = Flows.run(tmp.getRoot(),
            "1 FastAReader far_name=" + gb + " far_ff=genbank far_alph=DNA").getOutput("1")[0];
        assertEquals(List.of("Row 0|TEST1|12|TEST1"), Flows.rows(out));
        assertEquals(List.of("acgtacgtacgt"), residues(out));
    }

    @Test
    public void readsAPathWithSpaces() throws Exception {
        File dir = tmp.newFolder("my reads");
        File fa = Flows.write(dir, "a b.fa", ">seq1\nACGT\n");
        BufferedDataTable out = Flows.run(dir,
            "1 FastAReader \"far_name=" + fa.getAbsolutePath() + "\" far_alph=DNA").getOutput("1")[0];
        assertEquals(List.of("Row 0|seq1|4|seq1"), Flows.rows(out));
    }

    @Test
    public void failsOnARecordItCannotRead() throws Exception {
        File fa = Flows.write(tmp.getRoot(), "p.fa", ">p\nMKLW\n");
        // Protein letters read under far_alph=DNA fail, and the runner prefixes the message with
        // the node id and name.
        Exception e = assertThrows(IllegalStateException.class, () -> Flows.run(tmp.getRoot(),
            "1 FastAReader far_name=" + fa.getAbsolutePath() + " far_alph=DNA"));
        assertEquals("1 FastAReader: Could not read sequence", e.getMessage());
    }

    @Test
    public void cellsOfTheSameRecordAreEqual() throws Exception {
        File fa = Flows.write(tmp.getRoot(), "d.fa", ">x\nACGT\n>x\nACGT\n>y\nGG\n");
        BufferedDataTable out = Flows.run(tmp.getRoot(),
            "1 FastAReader far_name=" + fa.getAbsolutePath() + " far_alph=DNA",
            "2 CountSorted 1 CS_col=sequence").getOutput("2")[0];
        // The two x records with the same residues count as one run of 2, which only holds if
        // their cells compare equal.
        assertEquals(List.of("x|2", "y|1"), Flows.rows(out));
    }
}
