/*
 * Runs IGVview with its view open, pointed through TV_Port at a loopback ServerSocket, and checks
 * the locus line the view sends when the popup item "IGV link" is used on a row. One case drives
 * the table with a dispatched mouse press, and another uses real Robot clicks. A third shows that
 * a peer that never replies does not block the Swing event thread. All cases need a display and
 * are skipped when headless, and each closes the view when it ends.
 */
package org.belritix.pf2.ngs;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection the view makes.
        try (ServerSocket igv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WorkflowRunner runner = runWithView(igv);
            assertEquals(List.of("Row0|chr1|100|200", "Row1|chr2|5|50"), Flows.rows(
                (BufferedDataTable)((IGVviewNodeModel)runner.getModel("1")).getContentModel().getDataTable()));
            NodeView<?> view = runner.getViews().get(0);
            SwingUtilities.invokeAndWait(() -> {
                // a press on row 1 selects it for the popup, whose "IGV link" item then sends the locus
                TableContentView table = find(view.getFrame().getContentPane());
                // Row 1, column 0; the press lands 2 pixels inside the cell's top-left corner.
                Rectangle cell = table.getCellRect(1, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                JMenuItem link = (JMenuItem)table.getComponentPopupMenu().getComponent(0);
                assertEquals("IGV link", link.getText());
                // invokeLater makes the click run after this block returns, leaving the test
                // thread free to accept the connection.
                SwingUtilities.invokeLater(link::doClick);
            });
            // Row 1 is chr2 from 5 to 50, which gives "goto chr2:5-50".
            assertEquals("goto chr2:5-50", received(igv, view));
        }
    }

    @Test
    public void rightClickedRowIsSentAfterALeftClickOnAnother() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try (ServerSocket igv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NodeView<?> view = runWithView(igv).getViews().get(0);
            TableContentView table = find(view.getFrame().getContentPane());
            Robot robot = new Robot();
            // The Robot waits 100 ms after each event it generates.
            robot.setAutoDelay(100);
            // real clicks: left on row 0, then right on row 1, whose popup item "IGV link" is clicked
            click(robot, table, table.getCellRect(0, 0, true), InputEvent.BUTTON1_DOWN_MASK);
            // Row 0 is left-clicked first, so the result shows that the right-clicked row is sent,
            // not the earlier selection.
            click(robot, table, table.getCellRect(1, 0, true), InputEvent.BUTTON3_DOWN_MASK);
            JMenuItem link = (JMenuItem)table.getComponentPopupMenu().getComponent(0);
            click(robot, link, new Rectangle(link.getSize()), InputEvent.BUTTON1_DOWN_MASK);
            assertEquals("goto chr2:5-50", received(igv, view));
        }
    }

    @Test
    public void igvThatSendsNoReplyDoesNotHoldTheView() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try (ServerSocket igv = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NodeView<?> view = runWithView(igv).getViews().get(0);
            SwingUtilities.invokeAndWait(() -> {
                TableContentView table = find(view.getFrame().getContentPane());
                Rectangle cell = table.getCellRect(0, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
                SwingUtilities.invokeLater(((JMenuItem)table.getComponentPopupMenu().getComponent(0))::doClick);
            });
            try (Socket s = igv.accept()) {
                // A 10-second read timeout makes a missing line fail the test instead of hanging
                // it.
                s.setSoTimeout(10000);
                assertEquals("goto chr1:100-200", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                // IGV takes the line but never answers: the view still handles events after a while
                FutureTask<Void> handled = new FutureTask<>(() -> null);
                SwingUtilities.invokeLater(handled);
                handled.get(20, TimeUnit.SECONDS);
            } finally {
                SwingUtilities.invokeAndWait(view::closeView);
            }
        }
    }

    /** Runs IGVview on two rows with its view open; the view sends to the listener igv. */
    private WorkflowRunner runWithView(final ServerSocket igv) throws Exception {
        Flows.write(tmp.getRoot(), "in.tsv", "chr\tfrom\tto\nchr1\t100\t200\nchr2\t5\t50\n");
        // accept waits at most 10 seconds, so a view that never connects fails with a timeout.
        igv.setSoTimeout(10000);
        return Flows.run(tmp.getRoot(), "1 IGVview in.tsv TV_ChrCol=chr TV_StartCol=from TV_StopCol=to "
            + "TV_HTTP=127.0.0.1 TV_Port=" + igv.getLocalPort() + " view");
    }

    /** The line the view sent to igv, answered with OK; the view is closed after. */
    private static String received(final ServerSocket igv, final NodeView<?> view) throws Exception {
        try (Socket s = igv.accept()) {
            s.setSoTimeout(10000);
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            // The line is read first and answered with OK before the view is closed in finally.
            new PrintWriter(s.getOutputStream(), true).println("OK");
            return line;
        } finally {
            SwingUtilities.invokeAndWait(view::closeView);
        }
    }

    /** Clicks the middle of r in c once the events before are handled (the last click's wait for IGV is not). */
    private static void click(final Robot robot, final Component c, final Rectangle r, final int button) {
        robot.waitForIdle();
        Point p = c.getLocationOnScreen();
        // Screen coordinates are the component's on-screen location plus the rectangle's centre; a
        // cell at x 0 and width 80 is clicked 40 pixels right of the component's left edge.
        robot.mouseMove(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
        robot.mousePress(button);
        robot.mouseRelease(button);
    }

    /**
     * A depth-first search over the children that returns the first TableContentView found, or
     * null if there is none.
     */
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
