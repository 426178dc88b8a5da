/*
 * Checks JoinSorted as a full outer join of two tables sorted by key. Matching keys share a row,
 * unmatched rows get missing cells on the other side, and output keys count up as key_0, key_1 and
 * so on. join writes both key lists into a fresh folder and returns the output rows.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JoinSortedNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> join(final String keys1, final String keys2) throws Exception {
        // A new folder per call, so each of the three joins in one test reads its own pair of
        // files.
        File dir = tmp.newFolder();
        Flows.write(dir, "t1.tsv", "k\n" + keys1);
        Flows.write(dir, "t2.tsv", "k\n" + keys2);
        return Flows.rows(Flows.run(dir, "1 JoinSorted t1.tsv t2.tsv JS_col1=k JS_col2=k").getOutput("1")[0]);
    }

    @Test
    public void fullOuterJoinKeepsEveryRowOnce() throws Exception {
        // Rows merge in key order: a is only on the left, b only on the right, c on both sides.
        assertEquals(List.of("key_0|a|?", "key_1|?|b", "key_2|c|c"), join("a\nc\n", "b\nc\n"));
        assertEquals(List.of("key_0|a|?", "key_1|?|b"), join("a\n", "b\n"));
        assertEquals(List.of("key_0|a|a", "key_1|?|b"), join("a\n", "a\nb\n"));
    }

    @Test
    public void aRowWithAMissingKeyIsWrittenAlone() throws Exception {
        File dir = tmp.newFolder();
        Flows.write(dir, "t1.tsv", "k\tv\n\t1\na\t2\n");
        Flows.write(dir, "t2.tsv", "k\tw\nb\t3\n");
        // t1's missing key matches nothing and is written first, in input order, ahead of a and b,
        // which do not match each other either.
        assertEquals(List.of("key_0|?|1|?|?", "key_1|a|2|?|?", "key_2|?|?|b|3"),
            Flows.rows(Flows.run(dir, "1 JoinSorted t1.tsv t2.tsv JS_col1=k JS_col2=k").getOutput("1")[0]));
    }
}
