/*
 * Counts runs of consecutive equal cells in one chosen column and writes one output row per run,
 * keyed by the cell's text, with the run length in a single int column "count". For the counts to
 * be per value, the input must be sorted on that column, since only adjacent equal cells are
 * merged. The selected column name lives in one settings model that the framework saves, validates
 * and reloads. configure only announces the fixed one-column output spec, and execute builds the
 * same spec before streaming the rows.
 */
package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.IntCell;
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
 * This is the model implementation of CountSorted.
 * Counts a column of a sorted table and writes the result into one output column
 */
public class CountSortedNodeModel extends NodeModel {

    private static final NodeLogger LOGGER = NodeLogger.getLogger(CountSortedNodeModel.class);

    static final int DEFAULT_COUNT = 100;


    /**
     * the setting key for the selected column.
     */
    static final String CS_COL = "CS_col";

    /**
     * 
     * @return
     * this creates the Settings Model for the selected column
     */
    public static SettingsModelString createCol() {
        // The second argument is the default value, which stays in place until a column is chosen
        // in the dialog.
        return new SettingsModelString(CS_COL, "Select a column");
    }


    // defining the internal property fields to store the dialog selections
    private final SettingsModelString m_col = createCol();

    /**
     * Constructor for the node model.
     */
    protected CountSortedNodeModel() {
        // One input port and one output port; execute reads only inData[0] and returns a
        // one-element array.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception 
    {
        BufferedDataTable table = inData[0]; 

        // For an empty table the loop never runs, so the division by a zero row count below never
        // happens.
        int rowCount = table.getRowCount();  // necessary for the calculation of the progress
        int currentRow= 0; // necessary for the calculation of the progress

        DataTableSpec inSpec = inData[0].getDataTableSpec();
        
        LOGGER.info("count sorted");              
        DataColumnSpec[] allColSpecs = new DataColumnSpec[1];
        allColSpecs[0] = new DataColumnSpecCreator("count", IntCell.TYPE).createSpec();
             
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        BufferedDataContainer container = exec.createDataContainer(outputSpec);
    
        // The column is looked up by name on each run, so the stored setting must name a column of
        // the current input spec.
        int col_idx = inSpec.findColumnIndex(m_col.getStringValue());                
        
        // process rows
        DataCell cell = null ;
        DataCell old_cell = null ;
        int anz_count = 0;
                
        boolean foundMissing = false;
        for (DataRow row : table) {
            // Casting before dividing keeps the fraction from truncating to 0, e.g. row 5 of 20
            // gives 0.25.
            final double progr= (double) currentRow / rowCount;
            exec.checkCanceled();
            exec.setProgress(progr, " processing row "+ currentRow);

            // foundMissing only limits the log message to the first missing cell; missing cells
            // are still counted like any other value.
            if ( (row.getCell(col_idx).isMissing()) && (!foundMissing)) 
                {
                LOGGER.info( "found missing cell");
                foundMissing = true;
                }

            cell  = row.getCell(col_idx);
        
            // old_cell is null only before the first row, which opens the first run with a count
            // of 1.
            if ( old_cell == null)
                { // anfang des Blocks
                old_cell  = cell;
                anz_count = 1;
                continue;
                }
            else 
                {
                // A changed value closes the previous run: for values A, A, B the A row is written
                // with 2 when B arrives, and B starts at 1.
                if (!old_cell.equals(cell))
                    {
                    // write out row
                    DataCell[] cells = new DataCell[1];

                    cells[0] = new IntCell(anz_count);

                    // Row keys must be unique in the output table, so each value may form only one
                    // run, which holds when the input is sorted on this column.
                    DataRow row_out = new DefaultRow(new RowKey(old_cell.toString()), cells);
                    container.addRowToTable(row_out);

                    old_cell = cell  ;
                    anz_count = 1; 
                    }
                else
                    { // ...still the same entry
                    anz_count ++ ;
                    old_cell = cell  ;
                    }
                }
            
            currentRow ++ ;
        } 

         
// write the last line
        if (old_cell != null) {
        // Skipped for an empty input, which yields an empty table; otherwise it emits the run
        // still open when the loop ends, e.g. B with count 1 in the example above.
        DataCell[] cells = new DataCell[1];
        cells[0] = new IntCell(anz_count);

        DataRow row_out = new DefaultRow(new RowKey(old_cell.toString()), cells);
        container.addRowToTable(row_out);
        }

        // The container must be closed before getTable can hand out the finished table.
        container.close();
        BufferedDataTable out = container.getTable();
        return new BufferedDataTable[]{out};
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
        
        
        // This spec must match the one execute builds, or downstream nodes would be configured
        // against a different table layout.
        DataColumnSpec[] allColSpecs = new DataColumnSpec[1];
        
        allColSpecs[0] = new DataColumnSpecCreator("count", IntCell.TYPE).createSpec();
        
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        return new DataTableSpec[]{outputSpec};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        m_col.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        // Runs after validateSettings has accepted the same settings object, so the column name is
        // known to be present.
        m_col.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_col.validateSettings(settings);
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
