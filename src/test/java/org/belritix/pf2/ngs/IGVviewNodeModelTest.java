package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.belritix.pf2.Flows;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.NodeView;
import org.knime.core.node.WorkflowRunner;
import org.knime.core.node.tableview.TableContentView;

public class IGVviewNodeModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void igvLinkOnARowSendsItsLocus() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = tmp.getRoot();
        Flows.write(dir, "in.tsv", "chr\tfrom\tto\nchr1\t100\t200\nchr2\t5\t50\n");
        try (ServerSocket igv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            igv.setSoTimeout(10000);
            WorkflowRunner runner = Flows.run(dir, "1 IGVview in.tsv TV_ChrCol=chr TV_StartCol=from TV_StopCol=to "
                + "TV_HTTP=127.0.0.1 TV_Port=" + igv.getLocalPort() + " view");
            assertEquals(List.of("Row0|chr1|100|200", "Row1|chr2|5|50"), Flows.rows(
                (BufferedDataTable)((IGVviewNodeModel)runner.getModel("1")).getContentModel().getDataTable()));
            NodeView<?> view = runner.getViews().get(0);
            SwingUtilities.invokeAndWait(() -> {
                // a press on row 1 selects it for the popup, whose "IGV link" item then sends the locus
                TableContentView table = find(view.getFrame().getContentPane());
                Rectangle cell = table.getCellRect(1, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                JMenuItem link = (JMenuItem)table.getComponentPopupMenu().getComponent(0);
                assertEquals("IGV link", link.getText());
                SwingUtilities.invokeLater(link::doClick);
            });
            try (Socket s = igv.accept()) {
                s.setSoTimeout(10000);
                String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                new PrintWriter(s.getOutputStream(), true).println("OK");
                assertEquals("goto chr2:5-50", line);
            } finally {
                SwingUtilities.invokeAndWait(view::closeView);
            }
        }
    }

    private static TableContentView find(final Container c) {
        for (Component child : c.getComponents()) {
            TableContentView t = child instanceof TableContentView ? (TableContentView)child
                : child instanceof Container ? find((Container)child) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
