package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.collection.CollectionCellFactory;
import org.knime.core.data.collection.ListCell;
import org.knime.core.data.def.DefaultRow;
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
 * This is the model implementation of Table2FQCrow.
 * Converts the input table into a single FQC row holding the section name,
 * the column names and the tab-separated table content.
 *
 */
public class Table2FQCrowNodeModel extends NodeModel {

	//  get the logger instance
    private static final NodeLogger LOGGER = NodeLogger.getLogger(Table2FQCrowNodeModel.class);
    
    /** the settings key for the table name (String model) */
    private static final String TABLE_NAME = "TABLENAME";

    /** settings model for the table name */
    SettingsModelString m_tableName = createName();

    /**
     * Constructor for the node model.
     */
	 protected Table2FQCrowNodeModel() {
		 // 1 input port and 1 output port
		 super(1, 1);
	 }
	 
	/*
	 * (non-Javadoc)
	 * @see org.knime.core.node.NodeModel#reset()
	 */
	 @Override
	 protected void reset() {
	 }
	    
	/**
	 * Put the table name, the column names and the tab-separated table content
	 * into one row of the output table.
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws Exception {
		LOGGER.info("Convert table to FQC entry");
		final BufferedDataTable[] out;
		DataCell[] cells;
		final DataRow row_out;
		final DataTableSpec outputSpec = getOutSpecs();
		final DataTableSpec inputSpec = inData[0].getDataTableSpec();

		final BufferedDataContainer container = exec
				.createDataContainer(outputSpec);
		// WE ARE ASSERTING THE COLUMNNAMES IN ONLY ONE COULUMN
		cells = null;
		// Four cells, matching the four columns of getOutSpecs. Cell 2 ("comment") is never filled
		// and stays a missing cell.
		final int nCol = 4;
		cells = new DataCell[nCol];
        for (int i = 0; i < nCol; i++){
        	cells[i] = DataType.getMissingCell();
        }

		final int inColN = inputSpec.getNumColumns();
		// no input columns: return an empty table
		if (inColN == 0) {
			// With no input columns the table is closed with zero rows, so the output carries the
			// spec but no data row.
			container.close();
			out = new BufferedDataTable[] { container.getTable() };
			return out;
		}
		//should return the columnames...
        final ArrayList<DataCell> coll = new ArrayList<DataCell>(inColN);
        // Column names are kept in input order as entries of the list cell.
        for (int iPos = 0; iPos < inColN ; iPos++){
        	// fill it with whatever this column is named
        	final DataCell c = new StringCell(inputSpec.getColumnSpec(iPos).getName());
        	coll.add(c);
        }
		// An empty table name setting gives an empty string cell, not a missing cell.
		cells[0] = new StringCell(m_tableName.getStringValue());
		cells[1] = CollectionCellFactory.createListCell(coll);
		
		// The whole input table is built up in memory as a single string.
		final StringBuffer strLine = new StringBuffer();

		BufferedDataTable table = inData[0];
		Iterator<DataRow> iter = table.iterator();

		int currentRow = 0;
		// Used only for progress. With zero rows the loop never runs, so the division is never
		// reached.
		int rowCount = table.getRowCount();
		// convert the table to a "table" module.
		while (iter.hasNext()) {
			exec.checkCanceled();
			// Progress is updated every 1000 rows, at rows 0, 1000, 2000 and so on.
			if(currentRow % 1000 == 0) {
				exec.setProgress((double)currentRow/(double)rowCount, " processing row " + currentRow + " (table 1)");
			}
			// one collection corresponds to one line (not only one column...)
			DataRow row = iter.next();
			// Cells are joined with tabs in column order, one line per row. For example, cells
			// "a", 1 and 2.5 give "a\t1\t2.5\n". Tabs or newlines inside cell text are written as
			// they are.
			strLine.append(row.getCell(0).toString());
			for(int colIdx = 1; colIdx < inColN; colIdx++) {
				strLine.append('\t');
				strLine.append(row.getCell(colIdx).toString());
			}
			// End of line:
			strLine.append('\n');
			currentRow++;
		}
		// this is the end
		strLine.append(">>END_MODULE\n");
		cells[3] = new StringCell(strLine.toString());

		// only one row in this table
		row_out = new DefaultRow(new RowKey("Row0"), cells);
		container.addRowToTable(row_out);
		container.close();

		// and output it
		out = new BufferedDataTable[] { container.getTable() };

		return out;

	}

	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
			throws InvalidSettingsException {
		// The output spec does not depend on the input, so it is known before execute.
		return new DataTableSpec[] { getOutSpecs() };
	}

	private DataTableSpec getOutSpecs() {
		DataColumnSpec[] allColSpecs = new DataColumnSpec[4];
		allColSpecs[0] = new DataColumnSpecCreator("Section name",
				StringCell.TYPE).createSpec();
		// this is a list of StringCells
		allColSpecs[1] = new DataColumnSpecCreator("Column Names",
				ListCell.getCollectionType(StringCell.TYPE)).createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("comment", StringCell.TYPE)
				.createSpec();
		allColSpecs[3] = new DataColumnSpecCreator("Table content",
				StringCell.TYPE)
				.createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
		return outputSpec;
	}
    
	/*
	 * (non-Javadoc)
	 * @see org.knime.core.node.NodeModel#loadInternals(java.io.File,
	 * org.knime.core.node.ExecutionMonitor)
	 */
    @Override
    protected void loadInternals(final File arg0, final ExecutionMonitor arg1)
    		throws IOException, CanceledExecutionException {
    }

    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#loadValidatedSettingsFrom(org.knime.core.node
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO in)
    		throws InvalidSettingsException {
    	m_tableName.loadSettingsFrom(in);
    }

    
    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#saveInternals(java.io.File,
     * org.knime.core.node.ExecutionMonitor)
     */
    @Override
    protected void saveInternals(final File arg0, final ExecutionMonitor arg1)
    		throws IOException, CanceledExecutionException {
    }

    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#saveSettingsTo(org.knime.core.node.NodeSettingsWO)
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
			m_tableName.saveSettingsTo(settings);
    }

    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#validateSettings(org.knime.core.node.NodeSettingsRO)
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
			m_tableName.validateSettings(settings);
    }

	 /** create a SettingsModel for the name .
	  */
	 public static SettingsModelString createName() {
		 return new SettingsModelString(TABLE_NAME,
		 "");
	 }
}
