/*
 * Reads FASTA files with SeqReader, setting only the file, and checks its rows, the stored
 * residues, and its failure on letters outside the default DNA alphabet.
 */
package org.belritix.pf2.seq.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.belritix.pf2.seq.SequenceValue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.BufferedDataTable;

public class SeqReaderNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsDnaFastaByDefault() throws Exception {
        File fa = Flows.write(tmp.getRoot(), "s.fa", ">a\nACGTN\n>b\nTT\n");
        BufferedDataTable out = Flows.run(tmp.getRoot(), "1 SeqReader far_name=" + fa.getAbsolutePath())
            .getOutput("1")[0];
        // Each row holds the name, the length and a sequence cell; the sequence cell prints as the
        // name ("a", "b") rather than its residues.
        assertEquals(List.of("Row 0|a|5|a", "Row 1|b|2|b"), Flows.rows(out));
        // The residues are read back from the sequence cell in lower case, and N is kept: "ACGTN"
        // becomes "acgtn".
        assertEquals("acgtn", ((SequenceValue)out.iterator().next().getCell(2)).getSequence().seqString());
    }

    @Test
    public void failsOnResiduesOutsideTheAlphabet() throws Exception {
        File fa = Flows.write(tmp.getRoot(), "p.fa", ">p\nMKLW\n");
        // "MKLW" is not DNA, so the default DNA read fails. The message must name the format and
        // alphabet, the row, and the BioJava exception.
        Exception e = assertThrows(IllegalStateException.class,
            () -> Flows.run(tmp.getRoot(), "1 SeqReader far_name=" + fa.getAbsolutePath()));
        assertEquals("1 SeqReader: Check data Type (FASTA, DNA)\nError at Row0\n"
            + "org.biojava.bio.BioException: Could not read sequence", e.getMessage());
    }
}
