/*
 * Runs a shell command through the Bash node in the temporary folder. With B_err=false, stdout
 * lines fill the first output table and stderr lines the second; with B_err=true, any stderr line
 * fails the node.
 */
package org.belritix.pf2.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.belritix.pf2.Flows;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.WorkflowRunner;

public class BashNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collectsStdoutAndStderrLinesRunInTheDirectory() throws Exception {
        Flows.write(tmp.getRoot(), "note.txt", "oops\n");
        // note.txt is named by a relative path, so cat only finds it if the command runs in the
        // B_Path folder.
        WorkflowRunner runner = Flows.run(tmp.getRoot(), "1 Bash B_Cmd=\"echo a; echo b; cat note.txt >&2\" B_Path="
            + tmp.getRoot().getAbsolutePath() + " B_err=false");
        assertEquals(List.of("key_0|a", "key_1|b"), Flows.rows(runner.getOutput("1")[0]));
        assertEquals(List.of("key_0|oops"), Flows.rows(runner.getOutput("1")[1]));
    }

    @Test
    public void turnsStderrIntoAnError() throws Exception {
        Exception e = assertThrows(IllegalStateException.class, () -> Flows.run(tmp.getRoot(),
            "1 Bash B_Cmd=\"echo a; echo oops >&2\" B_Path=" + tmp.getRoot().getAbsolutePath() + " B_err=true"));
        // The failure message holds the node id and name, then "STDERR message:" and the stderr
        // text with its newline.
        assertEquals("1 Bash: STDERR message:\noops\n", e.getMessage());
    }
}
