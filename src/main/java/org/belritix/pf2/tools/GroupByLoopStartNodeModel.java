package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.knime.base.data.sort.SortedTable;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.container.CloseableRowIterator;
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
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.workflow.LoopStartNodeTerminator;

/**
 * This is the model implementation of GroupByLoopStart. Starts a group loop over data
 * sorted by the given column.
 *
 */
public class GroupByLoopStartNodeModel extends NodeModel implements LoopStartNodeTerminator {

    private static final NodeLogger logger = NodeLogger.getLogger(GroupByLoopStartNodeModel.class);

    /**
     * the settings key which is used to retrieve and store the settings (from the dialog
     * or from a settings file).
     */
    private static final String SS_Col = "seqColumn";
    private static final String SS_sort = "SORTED";

    /**
     * Column to loop over according to the names in it.
     */
    private final SettingsModelString m_Col = createCol();
    final SettingsModelBoolean m_sorted = createJS_sorted();

    /**
     * The fields below are loop state kept across iterations of one run. reset clears most of
     * them.
     */
    private boolean isDone = false;
    private Integer currentRow = 0;
    /**
     * The input iterator stays open between iterations. Null means the next execute starts again
     * from the first row.
     */
    private CloseableRowIterator m_currentIteratorPointer=null;
    private Integer m_iteration = 0;
    /**
     * Holds the read-ahead row: the first row of the next group, read by the previous iteration.
     */
    private DataRow row=null;
    private DataCell currentCell=null;
    private DataCell nextCell=null;
    
    /**
     * Constructor for the node model.
     */
    protected GroupByLoopStartNodeModel() {

        // One incoming port and one outgoing port
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
        logger.info("Iterator start of groups within column ");
        // The first iteration is 1. reset sets the counter back to 0.
        m_iteration +=1;
        final BufferedDataTable table = inData[0];
        final DataTableSpec tableSpec = inData[0].getDataTableSpec();
        final DataTableSpec outputSpec = inData[0].getDataTableSpec();
        // the execution context will provide us with storage capacity, in this
        // case a data container to which we will add rows sequentially
        // Note, this container can also handle arbitrary big data tables, it
        // will buffer to disc if necessary.
        BufferedDataContainer container = exec.createDataContainer(outputSpec);
        int rowCount = table.getRowCount();
        final int colIdx= tableSpec.findColumnIndex(m_Col.getStringValue());
        
        // First iteration: open the iterator and read the first row. Both cells get its value so
        // the while loop below takes that row.
        if (m_currentIteratorPointer == null) {
        	m_currentIteratorPointer = (m_sorted.getBooleanValue() ? new SortedTable(table, Arrays.asList(m_Col.getStringValue()),
        			new boolean[] {true}, false, exec).getBufferedDataTable() : table).iterator();
        	if (m_currentIteratorPointer.hasNext()) {
        		row = m_currentIteratorPointer.next();
        		currentCell=row.getCell(colIdx);
        		nextCell=row.getCell(colIdx);
        	} else {
        		// An empty input gives one iteration with an empty table, and the loop ends.
        		isDone=true;
        		m_currentIteratorPointer.close();
        		m_currentIteratorPointer=null;
        		pushFlowVariableInt("currentIteration", m_iteration);
        		container.close();
        		return new BufferedDataTable[]{container.getTable()};
        	}
        } else {
        	// Later iterations: both cells end up with the value of the read-ahead row, so the
        	// while loop starts the new group with it.
        	currentCell= nextCell;
        	// row already set, so it's not the first occasion -> we update currentCell before updating the row.
        	nextCell=row.getCell(colIdx);
        }
        
        // The flow variable type follows the cell: int, double, else the cell's string form ("?"
        // for a missing cell).
        if (nextCell instanceof IntValue) {
        	pushFlowVariableInt("GroupByLoopValue", ((IntValue) nextCell).getIntValue());
        } else if (nextCell instanceof DoubleValue) {
        	pushFlowVariableDouble("GroupByLoopValue", ((DoubleValue) nextCell).getDoubleValue());
        } else {
        	pushFlowVariableString("GroupByLoopValue", nextCell.toString());
        }
        pushFlowVariableInt("currentIteration", m_iteration);
        
        System.out.println(m_iteration + ":" + row.toString());
        
        // now there is a new row !
        while (currentCell.equals(nextCell)) {
        	// new row available, before this update currentCell <- nextCell
            currentRow ++;
            // check if the execution monitor was canceled
            exec.checkCanceled();
            // Unless SORTED is set, groups are runs of adjacent equal values: A,A,B,A gives three iterations.
            // Progress counts rows over the whole table: 50 of 200 rows gives 0.25.
            exec.setProgress(
                    currentRow/(double) rowCount, " processing row " + currentRow);
            // push to the loop
            	container.addRowToTable(row);
            // check if finished the loop
            	if (!m_currentIteratorPointer.hasNext()) {
            		// we check if there is something to process again
            		isDone=true;
            		// At the end of input the iterator is closed and dropped, and isDone makes
            		// terminateLoop end the loop after this iteration.
            		m_currentIteratorPointer.close();
            		m_currentIteratorPointer=null;
            		break;
            	} else {
                    // otherwise update the next row
                    row = m_currentIteratorPointer.next();
                    // The row whose value differs stops the while loop. It stays in row for the
                    // next iteration and is not added here.
                    nextCell = row.getCell(colIdx);
            	}
        }

        // once we are done, we close the container and return its table
        container.close();
        BufferedDataTable out = container.getTable();
        return new BufferedDataTable[]{out};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
    	// Closes any open iterator and clears the counters, so the next run starts from the first
    	// row.
    	isDone = false;
    	currentRow = 0;
    	if (m_currentIteratorPointer!=null) {
    		m_currentIteratorPointer.close();
    	}
    	m_currentIteratorPointer = null;
    	m_iteration = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {

    	if (inSpecs[0].findColumnIndex(m_Col.getStringValue()) < 0) {
    		throw new InvalidSettingsException("Choose the column to group by");
    	}
    	//create values for loop-related flow variables
    	pushFlowVariableInt("currentIteration", m_iteration);
        // Rows pass through unchanged, so the output spec equals the input spec.
        return inSpecs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

        m_Col.saveSettingsTo(settings);
        m_sorted.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        m_Col.loadSettingsFrom(settings);
        m_sorted.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        m_Col.validateSettings(settings);
        m_sorted.setBooleanValue(false);
        m_sorted.validateSettings(settings);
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
     * @return Creates settings for the column name to group by.
     */
    public static SettingsModelString createCol() {
        return new SettingsModelString(SS_Col, "");
    }

    /**
     * @return Creates settings to determine if the table is sorted by the column first or not.
     */
    public static SettingsModelBoolean createJS_sorted() {
        return new SettingsModelBoolean(SS_sort, false);
    }

	@Override
	public boolean terminateLoop() {
		// Checked by the loop end after each iteration. It is true only once the last input row
		// has been emitted.
		return isDone;
	}
}
