/*
 * Describes the structure of the input table rather than its data. The first output copies the
 * input's column names, every column typed as string, and has four rows: each column's type, its
 * index, and its domain lower and upper bound. The second output has one int column "count" with
 * two rows, the input's row count and its column count. configure builds the same two specs from
 * the input spec, so both outputs are known before execution. The node keeps no settings.
 */
package org.belritix.pf2.tools;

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

/**
 * This is the model implementation of TableSpecs. Using BufferedDataContainers.
 * This node has 2 output ports
 * 
 * 
 */
public class TableSpecsNodeModel extends NodeModel {

    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(TableSpecsNodeModel.class);

    /**
     * Constructor for the node model.
     */
    protected TableSpecsNodeModel() {
    	// 1 input port (data) and 2 output ports (data)
    	super(1, 2);

    }

     /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
    		final ExecutionContext exec) throws Exception {
    	LOGGER.info("Calculating Table Specs");

    	DataRow row;
    	final DataTableSpec inSpec = inData[0].getDataTableSpec();
    	final int nInput = inSpec.getNumColumns();
    	final BufferedDataTable[] out;

    	// Every output column is a string column whatever the input type, so type names, indexes
    	// and bounds of any kind fit in one column. This construction must match configure.
    	DataColumnSpec[] colTableSpecs = new DataColumnSpec[nInput];
    	for (int i = 0; i < nInput; i++) {
    		colTableSpecs[i] = new DataColumnSpecCreator(inSpec.getColumnSpec(i).getName(), StringCell.TYPE)
    				.createSpec();
    	}
    	DataTableSpec outColSpec = new DataTableSpec(colTableSpecs);

    	BufferedDataContainer containerCol = exec
    			.createDataContainer(outColSpec);

    	DataColumnSpec[] tableSpecs = new DataColumnSpec[1];
    	// One int column; its two rows are keyed "rows" and "columns" further down.
    	tableSpecs[0]= new DataColumnSpecCreator("count",	IntCell.TYPE).createSpec(); 

    	DataTableSpec outTableSpec = new DataTableSpec(tableSpecs);

    	BufferedDataContainer containerTable = exec
    			.createDataContainer(outTableSpec);

    	RowKey key;
    	DataCell cell;
    	DataCell[] cells;



    	// With zero input columns, the first output still gets these four rows, each with no
    	// cells.
    	key = new RowKey("Column Type");
    	// one cell per column.... 
    	cells = new DataCell[nInput];
    	for (int i =0; i< nInput; i++) {
    		// The type's text form is stored, so a double column shows its DataType description
    		// rather than a value.
    		cell = new StringCell(inSpec.getColumnSpec(i).getType().toString());
    		cells[i] = cell;
    	}
    	row = new DefaultRow (key, cells);
    	containerCol.addRowToTable(row);
    	exec.checkCanceled();

    	key = new RowKey("Column Index");
    	for (int i =0; i< nInput; i++) {
    		// Indexes start at zero: the third column gets "2".
    		cell = new StringCell (Integer.valueOf(i).toString());
    		cells[i] = cell;
    	}
    	row = new DefaultRow (key, cells);
    	containerCol.addRowToTable(row);
    	exec.checkCanceled();

    	key = new RowKey("lower bound");
    	for (int i =0; i< nInput; i++) {
    		// Bounds come from the domain recorded in the column spec, not from scanning rows. A
    		// column with no recorded bound shows "<undefined>".
    		if (inSpec.getColumnSpec(i).getDomain().hasLowerBound()) {
    			cells[i] = new StringCell(inSpec.getColumnSpec(i).getDomain().getLowerBound().toString());
    		} else {
    			cells[i] = new StringCell("<undefined>");
    		}
    	}
    	row = new DefaultRow (key, cells);
    	containerCol.addRowToTable(row);
    	exec.checkCanceled();

    	key = new RowKey("upper bound");
    	for (int i =0; i< nInput; i++) {
    		if (inSpec.getColumnSpec(i).getDomain().hasUpperBound()) {
				cells[i] = new StringCell(inSpec.getColumnSpec(i).getDomain().getUpperBound().toString());
			} else {
				cells[i] = new StringCell("<undefined>");
			}
    	}
    	row = new DefaultRow (key, cells);
    	containerCol.addRowToTable(row);
    	exec.checkCanceled();

    	// The first container is closed once its four rows are in, and only then is the second one
    	// filled.
    	containerCol.close();
    
		key = new RowKey("rows");
    	cells = new DataCell[1];
    	// Reads the row count from the table itself, without iterating over its rows.
    	cell = new IntCell(inData[0].getRowCount());
    	cells[0] = cell;
    	row = new DefaultRow(key, cells);
    	containerTable.addRowToTable(row);

    	key = new RowKey("columns");
    	cells = new DataCell[1];
    	// The column count equals nInput, so it also equals the width of the first output.
    	cell = new IntCell(nInput);
    	cells[0] = cell;
    	row = new DefaultRow(key, cells);
    	containerTable.addRowToTable(row);

    	containerTable.close();
    	
    	final BufferedDataTable outCol;
    	final BufferedDataTable outTable;

    	// Both containers are closed at this point, so both tables can be fetched.
    	outCol = containerCol.getTable();
    	outTable = containerTable.getTable();
    	
    	// The order follows the output ports: structure table first, counts table second.
    	out = new BufferedDataTable[]{outCol, outTable};
    	return out;

    }


   
    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
    		throws InvalidSettingsException {
    	final DataTableSpec[] out;

    	// Builds the same specs as execute from port 0's spec, so the specs announced here equal
    	// the tables that execute produces.
    	final int nInput = inSpecs[0].getNumColumns();

    	DataColumnSpec[] colTableSpecs = new DataColumnSpec[nInput];
    	for (int i = 0; i < nInput; i++) {
    		colTableSpecs[i] = new DataColumnSpecCreator(inSpecs[0].getColumnSpec(i).getName(), StringCell.TYPE).createSpec();
    	}
    	DataTableSpec outColSpec = new DataTableSpec(colTableSpecs);

    	DataColumnSpec tableSpecs[] = new DataColumnSpec[1];
    	// Same "count" column as in execute, so the second output's spec does not depend on the
    	// input.
    	tableSpecs[0]= new DataColumnSpecCreator("count",	IntCell.TYPE).createSpec(); 

    	DataTableSpec outTableSpec = new DataTableSpec(tableSpecs);
    	
    	out = new DataTableSpec[]{outColSpec, outTableSpec};

    	return out;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
    		final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
    		final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	// do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
    	// do nothing
    }

}
