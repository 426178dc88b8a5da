/*
 * Stacks two tables vertically. Both configure and execute reject inputs whose column counts
 * differ or whose types differ at any position. Execute then streams every row of the first table,
 * and after it every row of the second, into one container. Keys of the first table pass through
 * unchanged and are recorded in a set. Rows of the second table are rebuilt with a key made unique
 * against that set. The node has no settings, so the settings and internals methods do nothing.
 */
package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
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
 * This is the model implementation of NGSconcat.
 * Appends the rows of the second table to those of the first;
 * both tables must have the same column types.
 *
 */
public class NGSconcatNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(NGSconcatNodeModel.class);
        
    
    /**
     * Constructor for the node model.
     */
    protected NGSconcatNodeModel() {
    
        // The node has two input ports and one output port, which execute reads as inData[0] and
        // inData[1].
        super(2, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
                
		LOGGER.info("NGS concat starts");
		
		// make sure both tables have the same column types
		DataTableSpec[] inSpecs = new DataTableSpec[2];
		inSpecs[0] = inData[0].getDataTableSpec();
		inSpecs[1] = inData[1].getDataTableSpec();
		// Column counts must match; types are then compared position by position. Column names
		// are not compared.
		if ( inSpecs[0].getNumColumns() != inSpecs[1].getNumColumns() ){
			throw new InvalidSettingsException("Tables don't have the same column specs");
		}
		for ( int i = 0; i < inSpecs[0].getNumColumns(); i++ ){
			// Types are compared with equals, so only an exact type match passes. Types that are
			// merely compatible are still rejected.
			if ( ! inSpecs[0].getColumnSpec(i).getType().equals(inSpecs[1].getColumnSpec(i).getType()) ){
				throw new InvalidSettingsException("Tables don't have the same column specs");
			}
		}
        
		// output table spec is as input table spec
		DataColumnSpec[] outColSpecs = new DataColumnSpec[inSpecs[0].getNumColumns()];
        for (int i=0 ; i < inSpecs[0].getNumColumns(); i++) {      
        	// Each output column is rebuilt from its name and type only, so other parts of the
        	// first table's column spec, such as its domain and properties, do not reach the
        	// output.
        	outColSpecs[i] = new DataColumnSpecCreator(inSpecs[0].getColumnSpec(i).getName(), inSpecs[0].getColumnSpec(i).getType()).createSpec();
        }
        DataTableSpec outputSpec = new DataTableSpec(outColSpecs);
        BufferedDataContainer container = exec.createDataContainer(outputSpec);

        
        BufferedDataTable table1 = inData[0];
        BufferedDataTable table2 = inData[1];
        // The combined row count is the progress denominator. When both tables are empty, neither
        // loop runs, so no division by zero occurs.
        int rowCount = table1.getRowCount()+table2.getRowCount();
        int currentRow = 0;
        // The set holds every key already written, both from table 1 and the suffixed keys from
        // table 2, so each later table 2 row is checked against all of them.
        Set<RowKey> keys = new HashSet<RowKey>();

        for (Iterator<DataRow> iter = table1.iterator(); iter.hasNext(); ) {

        	exec.checkCanceled();
            // Progress is reported only at rows 0, 1000, 2000 and so on. currentRow keeps counting
            // across both loops, so table 2 progress picks up where table 1 ended.
            if ( (currentRow % 1000) == 0){
            	exec.setProgress((double)(currentRow)/(double)rowCount, " processing row " + currentRow+ " (table 1)");
            }
            
            DataRow row = iter.next();

            // Rows keep their own row keys; a table 2 key already used gets a suffix _1, _2, ...
            keys.add(row.getKey());
            container.addRowToTable(row);

            currentRow++;
        } // for it

        for (Iterator<DataRow> iter = table2.iterator(); iter.hasNext(); ) {

        	exec.checkCanceled();
            if ( (currentRow % 1000) == 0){
            	exec.setProgress((double)(currentRow)/(double)rowCount, " processing row " + currentRow+ " (table 2)");
            }
            
            DataRow row = iter.next();
            RowKey key = row.getKey();
            // keys.add returns false while a key is taken, so suffixes are tried in order.
            // Example: with r1 and r1_1 already used, a table 2 row r1 tries r1_1 and then takes
            // r1_2, which is also recorded in the set.
            for (int nr = 1; !keys.add(key); nr++) {
                key = new RowKey(row.getKey().getString() + "_" + nr);
            }
            // A new DefaultRow is needed to carry the possibly changed key. The original cell
            // objects are reused in it.
            DataCell[] cells = new DataCell[row.getNumCells()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = row.getCell(i);
            }

            container.addRowToTable(new DefaultRow(key, cells));

            currentRow++;
        } // for it
        
        
        // The container must be closed before getTable can return the finished table.
        container.close();
        final BufferedDataTable out = container.getTable();
        
        
        return new BufferedDataTable[]{out};
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
    }
    

    /** {@inheritDoc} */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {
        
		// The same checks run at configure time, so a mismatch is reported before execution. This
		// message also gives both column counts.
		if ( inSpecs[0].getNumColumns() != inSpecs[1].getNumColumns() ){
			throw new InvalidSettingsException("Tables don't have the same column specs: "
					+ inSpecs[0].getNumColumns() + " and " + inSpecs[1].getNumColumns() + " columns");
		}
		for ( int i = 0; i < inSpecs[0].getNumColumns(); i++ ){
			if ( ! inSpecs[0].getColumnSpec(i).getType().equals(inSpecs[1].getColumnSpec(i).getType()) ){
				// The message appends the failing column index directly followed by the first
				// type, then the second type.
				throw new InvalidSettingsException("Tables don't have the same column specs " + i  +  inSpecs[0].getColumnSpec(i).getType() 
						+ " " +  inSpecs[1].getColumnSpec(i).getType());
			}
		}
		
		// The output spec is reported as the first input spec unchanged.
		return new DataTableSpec[]{inSpecs[0]};
    }
    


    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	// nothing to save
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	
    	// nothing to load
		
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

    	// no settings needed 
		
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
