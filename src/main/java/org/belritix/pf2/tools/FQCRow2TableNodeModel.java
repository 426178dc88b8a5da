package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.RowKey;
import org.knime.core.data.StringValue;
import org.knime.core.data.collection.CollectionDataValue;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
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
 * This is the model implementation of FQCRow2Table. Takes a row containing a string
 * representation of a tabular data and create the corresponding data table. Assume
 * that the column names are already given in a specific collection column.
 *
 */
public class FQCRow2TableNodeModel extends NodeModel {

    /**
     * Logger.
     */
    private static final NodeLogger LOGGER =
            NodeLogger.getLogger(FQCRow2TableNodeModel.class);

    /**
     * the settings key which is used to retrieve and store the settings (from
     * the dialog or from a settings file).
     */
    private static final String COL_NAME = "COL_NAME";

    /**
     * the settings key which is used to retrieve and store the settings (from
     * the dialog or from a settings file).
     */
    private static final String COL_COL = "COL_COL";

    /**
     * Column containing the collection of column names.
     */
    final SettingsModelString m_ColNames = createColl_Col();

    /**
     * Column containing the string representation of a table.
     */
    final SettingsModelString m_ColText = createCol_Name();

    /**
     * Constructor for the node model.
     */
    protected FQCRow2TableNodeModel() {
        // One input port holding the row with the name collection and the text, and one output
        // port for the table built from them.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) {

        LOGGER.info("Running FQCRow2Table");
        DataTableSpec inSpecs = inData[0].getDataTableSpec();
        BufferedDataTable intable = inData[0];
        // findColumnIndex returns -1 when the configured name is not in the input spec.
        int namesIdx = inSpecs.findColumnIndex(m_ColNames.getStringValue());
        int textIdx = inSpecs.findColumnIndex(m_ColText.getStringValue());

        // get the column names (assume only one row in table)
        CloseableRowIterator rowIt = intable.iterator();
        DataRow row = rowIt.hasNext() ? rowIt.next() : null;
        rowIt.close();

        // An empty input or a missing name cell gives an output with no columns and no rows, and
        // the text column is never read.
        if (row == null || row.getCell(namesIdx).isMissing()) {
            DataColumnSpec[] allColSpecs = new DataColumnSpec[0];
            DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
            BufferedDataContainer container = exec.createDataContainer(outputSpec);
            container.close();
            return new BufferedDataTable[]{container.getTable()};
        }
        // The name cell must be a collection of StringCell. Its size sets the number of output
        // columns, and the names keep the collection's iteration order.
        CollectionDataValue colVal = (CollectionDataValue) row.getCell(namesIdx);
        int nCol = colVal.size();
        String[] colNames = new String[nCol];
        Iterator<DataCell> it = colVal.iterator();
        int cIter = 0;
        while (it.hasNext()) {
            StringCell d = (StringCell) it.next();
            colNames[cIter++] = d.getStringValue();
        }

        // create the column specs
        DataColumnSpec[] allColSpecs = new DataColumnSpec[nCol];

        // get the text representation of the table

        // A missing text cell is read as empty text.
        String textVal = row.getCell(textIdx).isMissing() ? ""
                : ((StringValue) row.getCell(textIdx)).getStringValue();
        // Lines are split on newline. String.split drops trailing empty strings, so "1\t2\n3\t4\n"
        // gives two lines, not three.
        String[] lines = textVal.split("\\n");

        // get all values
        // will contain for each column the values of all rows
        String[][] valuesStr = new String[nCol][lines.length]; // [column][row]
        // if the table is empty,
        if ((lines.length == 1) && (lines[0].length() == 0)) {
            // Empty text splits to one empty line. Each column gets a single "0" so getType has a
            // value and types it as int. No row is added later (see the test before filling).
            for (int rIdx = 0; rIdx < nCol; rIdx++) {
                valuesStr[rIdx][0] = "0";
            }
        } else {
            for (int idx = 0; idx < lines.length; idx++) {
                // Fields are split on tab and the first nCol fields are taken in order, so extra
                // fields are ignored. For example, "a\t1.5\t7" with nCol 2 gives "a" and "1.5".
                // Fields a line lacks (a blank line, or trailing empty values that split drops)
                // are empty: "b\t" with nCol 2 gives "b" and "".
                String[] cols = lines[idx].split("\\t"); //row = idx
                for (int rIdx = 0; rIdx < nCol; rIdx++) { // cols=rIdx
                    valuesStr[rIdx][idx] = rIdx < cols.length ? cols[rIdx] : ""; // [cols][row]
                }
            }
        }

        // create the column specs
        DataType[] colType = new DataType[nCol];
        for (int rIdx = 0; rIdx < nCol; rIdx++) {
            // The type is chosen from every value in the column: {"1","2"} gives int, {"1","2.5"}
            // gives double, {"1","x"} gives string.
            colType[rIdx] = getType(valuesStr[rIdx]);
            allColSpecs[rIdx] = new DataColumnSpecCreator(colNames[rIdx],
                    colType[rIdx]).createSpec();

        }

        // now process the text for every line and column
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        BufferedDataContainer container = exec.createDataContainer(outputSpec);
        // This is the same empty-text test as above. The spec is typed from the "0" placeholders,
        // but no row is written.
        if ((lines.length == 1) && (lines[0].length() == 0)) {
            container.close();
            BufferedDataTable out = container.getTable();
            return new BufferedDataTable[]{out};
        }
        // A parse failure ends the filling. Rows added before it stay in the output and the
        // remaining lines are not added.
        try {
            for (int idx = 0; idx < lines.length; idx++) {
                DataCell[] cells = new DataCell[nCol];
                for (int rIdx = 0; rIdx < nCol; rIdx++) {
                    // Int must be tested before double, because the int cell type is also
                    // compatible with DoubleValue and would otherwise become a double cell.
                    if (colType[rIdx].isCompatible(IntValue.class)) {
                        cells[rIdx] = new IntCell(Integer.parseInt(valuesStr[rIdx][idx]));
                    } else if (colType[rIdx].isCompatible(DoubleValue.class)) {
                        cells[rIdx] = new DoubleCell(Double.parseDouble(valuesStr[rIdx][idx]));
                    } else {
                        cells[rIdx] = new StringCell(valuesStr[rIdx][idx]);
                    }
                }
                // Row keys follow line order: "Row0", "Row1", and so on.
                DataRow row_out = new DefaultRow(new RowKey("Row" + idx).toString(), cells);
                container.addRowToTable(row_out);
            }
        } catch (NumberFormatException e) {
            //Nothing to do in this case
        }
        // once we are done, we close the container and return its table
        container.close();
        BufferedDataTable out = container.getTable();
        return new BufferedDataTable[]{out};
    }

    /**
     * Returns int, double or string for the whole array. The type only widens, so {"2.5","3"}
     * stays double. The first value that parses as neither number ends the scan with string. A
     * null array counts as int.
     */
    private DataType getType(final String[] values) {
        DataType outType = IntCell.TYPE;
        if (values == null) {
            return outType;
        }
        for (int idx = 0; idx < values.length; idx++) {
            try {
                Integer.parseInt(values[idx]);
            } catch (NumberFormatException e) {
                try {
                    outType = DoubleCell.TYPE;
                    Double.parseDouble(values[idx]);
                } catch (NumberFormatException e1) {
                    outType = StringCell.TYPE;
                    return outType;
                }
            }

        }
        return outType;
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

        if (inSpecs[0].findColumnIndex(m_ColNames.getStringValue()) < 0
                || inSpecs[0].findColumnIndex(m_ColText.getStringValue()) < 0) {
            throw new InvalidSettingsException("Choose the columns with the column names and the table content");
        }
        // The output columns are only known once the text has been parsed in execute, so no spec
        // is given here.
        return new DataTableSpec[1];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

        m_ColNames.saveSettingsTo(settings);
        m_ColText.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_ColNames.loadSettingsFrom(settings);
        m_ColText.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        m_ColNames.validateSettings(settings);
        m_ColText.validateSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {

    }

    /**
     * @return Settings for the column with the collection of column names.
     */
    public static SettingsModelString createColl_Col() {
        // The empty default means no column is chosen until the dialog sets one.
        return new SettingsModelString(COL_COL, "");
    }

    /**
     * @return Creates settings for the column with text.
     */
    public static SettingsModelString createCol_Name() {
        // The empty default means no column is chosen until the dialog sets one.
        return new SettingsModelString(COL_NAME, "");
    }

}
