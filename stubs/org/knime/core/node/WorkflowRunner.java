/* Stand-in for the KNIME host: a short runner that plays the host's part for a workflow text file. */
package org.knime.core.node;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.workflow.LoopStartNodeTerminator;
import org.w3c.dom.NodeList;

/**
 * Runs a workflow, one node a line: {@code id NodeName input... key=value... [dialog] [view]}.
 * An input is an earlier id ({@code id.N} for port N) or a tab-separated file. A line
 * {@code loopend id} re-runs the loop body up to that node until the loop start terminates; its
 * table is then the input "loopend". Values may be quoted with double quotes; {@code \n} and
 * {@code \t} are unescaped.
 */
public final class WorkflowRunner {

    private static final Pattern TOKEN = Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+");

    private final Map<String, String> m_factories = new HashMap<>();

    private final File m_baseDir;

    private final PrintStream m_out;

    private final Map<String, Node> m_nodes = new LinkedHashMap<>();

    private final Map<String, BufferedDataTable[]> m_outputs = new HashMap<>();

    private final List<NodeView<?>> m_views = new ArrayList<>();

    private static final class Node {
        private NodeFactory<NodeModel> m_factory;

        private NodeModel m_model;

        private List<String> m_inputs = new ArrayList<>();

        /** The id and the node's name, for messages. */
        private String m_name;
    }

    /**
     * @param pluginXml the plugin.xml that registers the node factories
     * @param baseDir the folder that input file names are relative to
     * @param out where output tables are printed, or null
     */
    public WorkflowRunner(final File pluginXml, final File baseDir, final PrintStream out) throws Exception {
        m_baseDir = baseDir;
        m_out = out;
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
            .getElementsByTagName("node");
        for (int i = 0; i < nodes.getLength(); i++) {
            String cls = ((org.w3c.dom.Element)nodes.item(i)).getAttribute("factory-class");
            m_factories.put(cls.substring(cls.lastIndexOf('.') + 1).replaceFirst("NodeFactory$", ""), cls);
        }
    }

    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: run.sh WORKFLOW");
            System.exit(2);
        }
        File flow = new File(args[0]);
        WorkflowRunner runner = new WorkflowRunner(new File("plugin.xml"), flow.getAbsoluteFile().getParentFile(),
            System.out);
        try {
            for (String line : Files.readAllLines(flow.toPath())) {
                runner.runLine(line);
            }
        } catch (Exception e) {
            System.err.println("ERROR " + e.getMessage());
            System.exit(1);
        }
        runner.waitForViews();
        System.exit(0);
    }

    /** Runs one line of a workflow; a node's error is thrown with the node's id and message. */
    public void runLine(final String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(line.replaceFirst("^\\s*#.*", ""));
        while (m.find()) {
            tokens.add(m.group());
        }
        if (tokens.isEmpty()) {
            return;
        }
        if (tokens.get(0).equals("loopend")) {
            runLoopEnd(tokens.get(1));
            return;
        }
        String id = tokens.get(0);
        String cls = m_factories.get(tokens.get(1));
        if (cls == null) {
            throw new IllegalArgumentException("Node " + tokens.get(1) + " is not registered in plugin.xml");
        }
        Node node = new Node();
        node.m_name = id + " " + tokens.get(1);
        @SuppressWarnings("unchecked")
        NodeFactory<NodeModel> factory = (NodeFactory<NodeModel>)Class.forName(cls).getConstructor().newInstance();
        node.m_factory = factory;
        node.m_model = factory.createNodeModel();
        NodeSettings settings = new NodeSettings();
        // Settings start from the model's own saved defaults and the line's key=value tokens
        // overwrite them, unlike the KNIME host, which loads the settings stored with the
        // workflow.
        node.m_model.saveSettingsTo(settings);
        boolean dialog = false;
        boolean view = false;
        for (String t : tokens.subList(2, tokens.size())) {
            int eq = t.indexOf('=');
            if (t.equals("dialog")) {
                dialog = true;
            } else if (t.equals("view")) {
                view = true;
            } else if (eq > 0 && !t.substring(0, eq).contains("/")) {
                put(settings, t.substring(0, eq).replace("\"", ""), unescape(t.substring(eq + 1).replace("\"", "")));
            } else {
                node.m_inputs.add(t.replace("\"", ""));
            }
        }
        m_nodes.put(id, node);
        BufferedDataTable[] in = inputs(node);
        // The host offers no dialog for a node whose factory has none.
        if (dialog && factory.hasDialog()) {
            NodeDialogPane pane = factory.createNodeDialogPane();
            pane.loadSettingsFrom(settings, specs(in));
            int[] answer = new int[1];
            // The dialog is a plain OK/Cancel box, and Cancel keeps the settings from the line,
            // unlike KNIME, whose node dialog also offers Apply.
            SwingUtilities.invokeAndWait(() -> answer[0] = JOptionPane.showConfirmDialog(null, pane.getPanel(),
                "Dialog - " + node.m_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE));
            if (answer[0] == JOptionPane.OK_OPTION) {
                pane.saveSettingsTo(settings);
            }
        }
        try {
            node.m_model.validateSettings(settings);
            node.m_model.loadValidatedSettingsFrom(settings);
        } catch (InvalidSettingsException e) {
            throw new IllegalStateException(node.m_name + ": " + e.getMessage(), e);
        }
        execute(id, node, in);
        if (view) {
            for (int i = 0; i < factory.getNrNodeViews(); i++) {
                NodeView<NodeModel> v = factory.createNodeView(i, node.m_model);
                SwingUtilities.invokeAndWait(v::openView);
                m_views.add(v);
            }
        }
    }

    private static void put(final NodeSettings settings, final String key, final String value) {
        if (!settings.containsKey(key)) {
            throw new IllegalArgumentException("Unknown setting " + key + ", the node has " + settings.values().keySet());
        }
        Object old = settings.get(key);
        settings.put(key, old instanceof Integer ? Integer.valueOf(value) : old instanceof Double
            ? Double.valueOf(value) : old instanceof Boolean ? Boolean.valueOf(value) : value);
    }

    private static String unescape(final String s) {
        return s.replace("\\n", "\n").replace("\\t", "\t");
    }

    private BufferedDataTable[] inputs(final Node node) throws IOException {
        BufferedDataTable[] in = new BufferedDataTable[node.m_inputs.size()];
        for (int i = 0; i < in.length; i++) {
            String input = node.m_inputs.get(i);
            int dot = input.lastIndexOf('.');
            if (m_outputs.containsKey(input)) {
                in[i] = m_outputs.get(input)[0];
            } else if (dot > 0 && m_outputs.containsKey(input.substring(0, dot))
                && input.substring(dot + 1).matches("\\d+")) {
                in[i] = m_outputs.get(input.substring(0, dot))[Integer.parseInt(input.substring(dot + 1))];
            } else {
                File f = new File(input);
                in[i] = readTable(f.isAbsolute() ? f : new File(m_baseDir, input));
            }
        }
        return in;
    }

    private static DataTableSpec[] specs(final BufferedDataTable[] tables) {
        DataTableSpec[] specs = new DataTableSpec[tables.length];
        for (int i = 0; i < tables.length; i++) {
            specs[i] = tables[i].getDataTableSpec();
        }
        return specs;
    }

    private void execute(final String id, final Node node, final BufferedDataTable[] in) throws Exception {
        BufferedDataTable[] out;
        try {
            node.m_model.configure(specs(in));
            // Each execution gets a fresh monitor with no progress dialog attached, so nothing
            // here can cancel a running node, unlike the KNIME host, where the user can cancel
            // execution.
            out = node.m_model.execute(in, new ExecutionContext(new DefaultNodeProgressMonitor()));
            out = out == null ? new BufferedDataTable[0] : out;
        } catch (Exception e) {
            throw new IllegalStateException(node.m_name + ": " + (e.getMessage() == null ? e.toString() : e.getMessage()), e);
        }
        m_outputs.put(id, out);
        for (int p = 0; p < out.length; p++) {
            if (out[p] == null) {
                throw new IllegalStateException(node.m_name + ": no table at output port " + p);
            }
            print(node.m_name + " port " + p, out[p]);
        }
        for (Map.Entry<String, Object> v : node.m_model.getFlowVariables().entrySet()) {
            if (m_out != null) {
                m_out.println("# " + node.m_name + " flow variable " + v.getKey() + "=" + v.getValue());
            }
        }
    }

    private void runLoopEnd(final String endId) throws Exception {
        String startId = null;
        for (Map.Entry<String, Node> e : m_nodes.entrySet()) {
            if (e.getValue().m_model instanceof LoopStartNodeTerminator) {
                startId = e.getKey();
            }
            if (e.getKey().equals(endId)) {
                break;
            }
        }
        if (startId == null) {
            throw new IllegalArgumentException("loopend " + endId + ": no loop start before it");
        }
        LoopStartNodeTerminator start = (LoopStartNodeTerminator)m_nodes.get(startId).m_model;
        DataTableSpec spec = m_outputs.get(endId)[0].getDataTableSpec();
        DataColumnSpec[] cols = new DataColumnSpec[spec.getNumColumns() + 1];
        for (int i = 0; i < spec.getNumColumns(); i++) {
            cols[i] = spec.getColumnSpec(i);
        }
        cols[cols.length - 1] = new DataColumnSpecCreator("Iteration", IntCell.TYPE).createSpec();
        BufferedDataContainer result = new BufferedDataContainer(new DataTableSpec(cols));
        for (int iteration = 0;; iteration++) {
            for (DataRow row : m_outputs.get(endId)[0]) {
                DataCell[] cells = new DataCell[cols.length];
                for (int i = 0; i < row.getNumCells(); i++) {
                    cells[i] = row.getCell(i);
                }
                cells[cells.length - 1] = new IntCell(iteration);
                result.addRowToTable(new DefaultRow(row.getKey() + "#" + iteration, cells));
            }
            if (start.terminateLoop()) {
                break;
            }
            boolean inBody = false;
            for (Map.Entry<String, Node> e : m_nodes.entrySet()) {
                inBody |= e.getKey().equals(startId);
                if (inBody) {
                    if (!e.getKey().equals(startId)) {
                        e.getValue().m_model.reset();
                    }
                    execute(e.getKey(), e.getValue(), inputs(e.getValue()));
                }
                if (e.getKey().equals(endId)) {
                    break;
                }
            }
        }
        result.close();
        m_outputs.put("loopend", new BufferedDataTable[]{result.getTable()});
        print("loopend " + endId + " port 0", result.getTable());
    }

    private void print(final String title, final BufferedDataTable table) {
        if (m_out == null) {
            return;
        }
        DataTableSpec spec = table.getDataTableSpec();
        StringBuilder names = new StringBuilder("RowID");
        StringBuilder types = new StringBuilder();
        for (DataColumnSpec c : spec) {
            names.append('\t').append(c.getName());
            types.append('\t').append(c.getType());
        }
        m_out.println("# " + title + ": " + table.getRowCount() + " rows");
        m_out.println(names);
        m_out.println(types);
        for (DataRow row : table) {
            StringBuilder b = new StringBuilder(row.getKey().getString());
            for (int i = 0; i < row.getNumCells(); i++) {
                b.append('\t').append(row.getCell(i).toString().replace("\n", "\\n").replace("\t", "\\t"));
            }
            m_out.println(b);
        }
    }

    /** Reads a tab-separated file with a header of column names; types are inferred, empty fields missing. */
    public static BufferedDataTable readTable(final File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath());
        String[] names = lines.get(0).split("\t", -1);
        List<String[]> rows = new ArrayList<>();
        for (String l : lines.subList(1, lines.size())) {
            if (!l.isEmpty()) {
                rows.add(l.split("\t", -1));
            }
        }
        DataColumnSpec[] cols = new DataColumnSpec[names.length];
        for (int c = 0; c < names.length; c++) {
            DataType type = IntCell.TYPE;
            for (String[] r : rows) {
                String v = c < r.length ? r[c] : "";
                if (!v.isEmpty() && type == IntCell.TYPE && !v.matches("-?\\d+")) {
                    type = DoubleCell.TYPE;
                }
                if (!v.isEmpty() && type == DoubleCell.TYPE && !isDouble(v)) {
                    type = StringCell.TYPE;
                }
            }
            cols[c] = new DataColumnSpecCreator(names[c], type).createSpec();
        }
        BufferedDataContainer container = new BufferedDataContainer(new DataTableSpec(cols));
        for (int i = 0; i < rows.size(); i++) {
            DataCell[] cells = new DataCell[cols.length];
            for (int c = 0; c < cols.length; c++) {
                String v = c < rows.get(i).length ? rows.get(i)[c] : "";
                DataType t = cols[c].getType();
                cells[c] = v.isEmpty() ? DataType.getMissingCell() : t == IntCell.TYPE ? new IntCell(Integer.parseInt(v))
                    : t == DoubleCell.TYPE ? new DoubleCell(Double.parseDouble(v)) : new StringCell(v);
            }
            container.addRowToTable(new DefaultRow("Row" + i, cells));
        }
        container.close();
        return container.getTable();
    }

    private static boolean isDouble(final String v) {
        try {
            Double.parseDouble(v);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The output tables of the node with the given id ("loopend" for the last loop end). */
    public BufferedDataTable[] getOutput(final String id) {
        return m_outputs.get(id);
    }

    /** The model of the node with the given id. */
    public NodeModel getModel(final String id) {
        return m_nodes.get(id).m_model;
    }

    /** The views opened so far. */
    public List<NodeView<?>> getViews() {
        return m_views;
    }

    private void waitForViews() throws InterruptedException {
        while (m_views.stream().anyMatch(NodeView::isOpen)) {
            Thread.sleep(200);
        }
    }
}
