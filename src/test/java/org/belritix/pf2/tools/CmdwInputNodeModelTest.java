/*
 * Runs one shell command per input row with CmdwInput, each in the folder its row names, and
 * checks the stdout and stderr output tables. The second test leaves CI_err unset and expects a
 * stderr line to fail the node.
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
import org.knime.core.node.WorkflowRunner;

public class CmdwInputNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runsEachRowsCommandInItsFolder() throws Exception {
        File dir = tmp.getRoot();
        File sub = tmp.newFolder("sub");
        // Row 1's command writes to both streams; row 2's pwd must print sub. That output is
        // compared with the canonical path, so a symbolic link in the temporary folder's path does
        // not break the match.
        Flows.write(dir, "cmds.tsv", "cmd\tdir\necho out1; echo err1 >&2\t" + dir.getAbsolutePath() + "\npwd\t"
            + sub.getAbsolutePath() + "\n");
        WorkflowRunner runner = Flows.run(dir, "1 CmdwInput cmds.tsv CI_cmd=cmd CI_pwd=dir CI_err=false");
        // stdout and stderr lines, each with the number (from 1) of the row whose command wrote it
        assertEquals(List.of("key_1_0|out1|1", "key_2_0|" + sub.getCanonicalPath() + "|2"),
            Flows.rows(runner.getOutput("1")[0]));
        // Row 1's stderr line keeps the same key form as its stdout line and carries the row
        // number 1.
        assertEquals(List.of("key_1_0|err1|1"), Flows.rows(runner.getOutput("1")[1]));
    }

    @Test
    public void stderrFailsTheNodeByDefault() throws Exception {
        File dir = tmp.getRoot();
        Flows.write(dir, "cmds.tsv", "cmd\tdir\necho bad >&2\t" + dir.getAbsolutePath() + "\n");
        IllegalStateException e = assertThrows(IllegalStateException.class,
            () -> Flows.run(dir, "1 CmdwInput cmds.tsv CI_cmd=cmd CI_pwd=dir"));
        // Only the end of the message is checked, since the text before "STDERR message:" is not
        // asserted here.
        assertTrue(e.getMessage(), e.getMessage().endsWith("STDERR message:\nbad\n"));
    }
}
