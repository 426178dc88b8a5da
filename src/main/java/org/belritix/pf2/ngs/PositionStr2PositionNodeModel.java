/*
 * Appends two columns to every input row by splitting one chosen column's text at its last
 * underscore into a chromosome string and an integer position. configure checks that the selected
 * column exists and builds the output spec with createOutSpec. execute reuses createOutSpec, so
 * the rows it writes match the declared spec. The only setting is the column name held in
 * m_chrStr, saved, validated and loaded under PS_CHRSTR; execute looks the column up by that name
 * on each run. Rows keep their keys and order, and nothing is kept between runs.
 */
package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of PositionStr2Position.
 * Splits a "chr_pos" string, as Seq2PosIncidents writes it, into the chromosome and the position
 * and appends both as two columns.
 */
public class PositionStr2PositionNodeModel extends NodeModel {

    /**
     * Shared by all instances; execute logs one start line and each value in which no position can
     * be parsed.
     */
    private static final NodeLogger LOGGER = NodeLogger.getLogger(PositionStr2PositionNodeModel.class);

    /**
     * the setting key for the chromosome string column.
     */
    static final String PS_CHRSTR = "PS_chrStr";

    /**
     * @return
     * this creates the Settings Model for the chromosome string column
     */
    public static SettingsModelString createChrStr() {
        // "Select a column" is only a default name, and configure rejects it unless an input
        // column happens to carry that exact name.
        return new SettingsModelString(PS_CHRSTR, "Select a column");
    }

    /**
     * Built by the same factory the dialog uses, so the model and the dialog read and write one
     * key.
     */
    private final SettingsModelString m_chrStr = createChrStr();

    /**
     * Constructor for the node model.
     */
    protected PositionStr2PositionNodeModel() {
        // One input table and one output table.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
        BufferedDataTable table = inData[0];
        // Used only for the progress fraction; with zero rows the loop body never runs, so no
        // division by zero is reached.
        int rowCount = table.getRowCount();
        int currentRow = 0;

        LOGGER.info("position string to position");
        DataTableSpec outputSpec = createOutSpec(table.getDataTableSpec());
        BufferedDataContainer container = exec.createDataContainer(outputSpec);
        // The index depends on configure having already confirmed that this column name is in the
        // spec.
        int col_idx = table.getDataTableSpec().findColumnIndex(m_chrStr.getStringValue());

        for (DataRow row : table) {
            exec.checkCanceled();
            exec.setProgress((double) currentRow / rowCount, " processing row " + currentRow);

            // Two extra slots follow the copied cells, in the same order as createOutSpec's chr
            // and pos columns.
            DataCell[] cells = new DataCell[row.getNumCells() + 2];
            for (int i = 0; i < row.getNumCells(); i++) {
                cells[i] = row.getCell(i);
            }
            // "chr1_100" gives chr1 and 100; the chromosome may hold "_" itself, so the last one
            // splits. A missing or unparsable value gives two missing cells.
            cells[cells.length - 2] = DataType.getMissingCell();
            cells[cells.length - 1] = DataType.getMissingCell();
            DataCell cell = row.getCell(col_idx);
            if (!cell.isMissing()) {
                String str = cell.toString();
                int sep = str.lastIndexOf('_');
                try {
                    // For "chr1_100", sep is 4 and substring(5) is "100". With no underscore, sep
                    // is -1 and the whole text is parsed; a bare number then parses but fails the
                    // sep > 0 test, so both cells stay missing.
                    int pos = Integer.parseInt(str.substring(sep + 1));
                    // A leading underscore, as in "_5", gives sep 0, so an empty chromosome name
                    // is never written.
                    if (sep > 0) {
                        cells[cells.length - 2] = new StringCell(str.substring(0, sep));
                        cells[cells.length - 1] = new IntCell(pos);
                    }
                } catch (NumberFormatException e) {
                    // The failure is logged rather than thrown, so one bad value leaves its two
                    // cells missing and the table keeps going.
                    LOGGER.info("no position in " + str);
                }
            }
            // Each output row keeps its input row key.
            container.addRowToTable(new DefaultRow(row.getKey(), cells));
            currentRow++;
        }
        // The container has to be closed before getTable can return the finished table.
        container.close();
        return new BufferedDataTable[]{container.getTable()};
    }

    /**
     * @return the input columns followed by the chromosome and position columns
     */
    private static DataTableSpec createOutSpec(final DataTableSpec inSpec) {
        // The column order here must match the order in which execute fills each row's cells.
        DataColumnSpec[] allColSpecs = new DataColumnSpec[inSpec.getNumColumns() + 2];
        for (int i = 0; i < inSpec.getNumColumns(); i++) {
            allColSpecs[i] = inSpec.getColumnSpec(i);
        }
        allColSpecs[allColSpecs.length - 2] = new DataColumnSpecCreator("chr", StringCell.TYPE).createSpec();
        allColSpecs[allColSpecs.length - 1] = new DataColumnSpecCreator("pos", IntCell.TYPE).createSpec();
        return new DataTableSpec(allColSpecs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {
        // The check runs here so that a wrong column fails at configure time, before any row is
        // read.
        if (!inSpecs[0].containsName(m_chrStr.getStringValue())) {
            throw new InvalidSettingsException("Column \"" + m_chrStr.getStringValue()
                    + "\" is not in the input table");
        }
        return new DataTableSpec[]{createOutSpec(inSpecs[0])};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        m_chrStr.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_chrStr.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        // The key is checked here before loadValidatedSettingsFrom loads it into m_chrStr.
        m_chrStr.validateSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
    }

}
