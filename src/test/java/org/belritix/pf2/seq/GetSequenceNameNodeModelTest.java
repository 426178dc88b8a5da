/*
 * Feeds sequences from FastAReader into GetSequenceName and checks that it outputs each sequence's
 * name. fastaReader writes a two-record FASTA file and returns the spec of a reader node numbered
 * 1, which the first two tests connect to GetSequenceName. The last test outer-joins two readers
 * so that one row has no sequence.
 */
package org.belritix.pf2.seq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

public class GetSequenceNameNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String fastaReader() throws Exception {
        // The header ">chrA desc" must give the name "chrA": the expected rows drop the text after
        // the space.
        File fa = Flows.write(tmp.getRoot(), "s.fa", ">chrA desc\nACGT\n>chrB\nGG\n");
        return "1 FastAReader far_name=" + fa.getAbsolutePath() + " far_alph=DNA";
    }

    @Test
    public void takesTheNamesOfTheChosenColumn() throws Exception {
        WorkflowRunner runner = Flows.run(tmp.getRoot(), fastaReader(), "2 GetSequenceName 1 Seqcol=sequence");
        assertEquals(List.of("Row 0|chrA", "Row 1|chrB"), Flows.rows(runner.getOutput("2")[0]));
    }

    @Test
    public void guessesTheOnlySequenceColumnWhenNoneIsSet() throws Exception {
        // Without Seqcol the node picks the reader's only sequence column itself and reports the
        // choice as a warning.
        WorkflowRunner runner = Flows.run(tmp.getRoot(), fastaReader(), "2 GetSequenceName 1");
        assertEquals(List.of("Row 0|chrA", "Row 1|chrB"), Flows.rows(runner.getOutput("2")[0]));
        assertEquals("Guessing sequence column: \"sequence\".", runner.getModel("2").getWarningMessage());
    }

    @Test
    public void givesAMissingNameForAMissingSequence() throws Exception {
        File a = Flows.write(tmp.getRoot(), "a.fa", ">a\nACGT\n>c\nGG\n");
        File b = Flows.write(tmp.getRoot(), "b.fa", ">b\nTT\n>c\nGG\n");
        WorkflowRunner runner = Flows.run(tmp.getRoot(),
            "1 FastAReader far_name=" + a.getAbsolutePath() + " far_alph=DNA",
            "2 FastAReader far_name=" + b.getAbsolutePath() + " far_alph=DNA",
            "3 JoinSorted 1 2 JS_col1=seqName JS_col2=seqName",
            "4 GetSequenceName 3 Seqcol=sequence");
        // The join puts "b", found only in b.fa, in row key_1. Its chosen "sequence" cell is
        // missing, so its name comes out as the missing value "?", while "a" and "c" keep theirs.
        assertEquals(List.of("key_0|a", "key_1|?", "key_2|c"), Flows.rows(runner.getOutput("4")[0]));
    }
}
