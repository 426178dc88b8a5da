/*
 * Builds a one-row, one-column output table from two string settings: a type choice and the text
 * of the single value. The static factories at the bottom fix each setting's key and default, and
 * validate, load and save all go through the same two models. During execute, the type setting
 * picks both the column spec and how the value text becomes a cell. Any type other than exactly
 * "Integer" or "Double" produces a string column holding the text unchanged.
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
 * This is the model implementation of OneString.
 * Create a KNIME table with a column containing the string passed as an argument 
 *
 */
public class OneStringNodeModel extends NodeModel {
    
    //  create logger
    private static final NodeLogger logger = NodeLogger.getLogger(OneStringNodeModel.class);
        
    /**
     * Keys under which the type and the value are stored in the node settings; createType and
     * createValue bind them to the two models.
     */
    private static final String S2PI_Type = "OSType";
    private static final String S2PI_Value = "OSValue";

    /**
     * Type choice, default "String"; execute compares it case-sensitively against "Integer" and
     * "Double".
     */
    SettingsModelString m_type = createType();
    /**
     * Text of the one output cell, default empty; execute parses it according to m_type.
     */
    SettingsModelString m_value = createValue();

    /** Constructor (no input port, one output port). **/
    protected OneStringNodeModel() {
      // No input port and one output port, so execute returns exactly one table.
      super(0, 1);
    }
    
    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#reset()
     */
    @Override
    protected void reset() {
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
     * @see org.knime.core.node.NodeModel#loadValidatedSettingsFrom(org.knime.core.node .NodeSettingsRO)
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO in)
    		throws InvalidSettingsException {
    	// Each model reads only its own key, so the two loads are independent of each other's
    	// order.
    	m_value.loadSettingsFrom(in);
    	m_type.loadSettingsFrom(in);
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
    	// Writes both keys, so a later load finds the same pair of values.
    	m_value.saveSettingsTo(settings);
    	m_type.saveSettingsTo(settings);
    }

    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#validateSettings(org.knime.core.node.NodeSettingsRO)
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
    		throws InvalidSettingsException {
    	// Each check rejects settings that lack that model's key, before loadValidatedSettingsFrom
    	// reads them.
    	m_value.validateSettings(settings);
    	m_type.validateSettings(settings);
    }

    /**
     * Compute the dataspec for the output table
     * @throws InvalidSettingsException 
     * 
     */
    @Override
    protected DataTableSpec[] configure(DataTableSpec[] inSpecs) throws InvalidSettingsException {
    	// The single slot stays null, so no output spec is given here; execute builds the actual
    	// spec from the type setting.
    	DataTableSpec[] out = new DataTableSpec[1];
    	return out;
    }

    /*
     * (non-Javadoc)
     * @see org.knime.core.node.NodeModel#execute(org.knime.core.node.BufferedDataTable[],
     * org.knime.core.node.ExecutionContext)
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
    		final ExecutionContext exec) throws Exception {
    	logger.info("Node Model Stub... this is not yet implemented !");
    	BufferedDataTable out;
// Column Spec
    	String type = m_type.getStringValue();
    	DataColumnSpec[] allColSpecs = new DataColumnSpec[1];
    	// The column name follows the type: "IntCol", "DoubleCol", otherwise "StrCol". For
    	// example, "integer" in lower case falls through to the string branch.
    	if (type.equals("Integer")) allColSpecs[0] = new DataColumnSpecCreator("IntCol", IntCell.TYPE).createSpec();
    	else if (type.equals("Double")) allColSpecs[0] = new DataColumnSpecCreator("DoubleCol", DoubleCell.TYPE).createSpec();
    	else allColSpecs[0] = new DataColumnSpecCreator("StrCol", StringCell.TYPE).createSpec();
    	DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
        BufferedDataContainer container = exec.createDataContainer(outputSpec);
// Put string as table cell content
        String value = m_value.getStringValue();
    	// Only one row is ever written, always keyed "Row 1".
    	RowKey key = new RowKey("Row 1");
    	DataCell[] cell = new DataCell[1];
    	if (type.equals("Integer")) {
    		// parseInt throws NumberFormatException for text such as "3.5" or the empty default,
    		// and that exception fails execution.
    		int valInt = Integer.parseInt(value);
    		cell[0] = new IntCell(valInt);
    	}
    	else if (type.equals("Double")) {
    		// "3.5" gives 3.5 and "1e3" gives 1000.0; non-numeric text throws
    		// NumberFormatException.
    		double valDob = new Double(value);
    		cell[0] = new DoubleCell(valDob);
    	}
    	else {
    		cell[0] = new StringCell(value);
    	}
    	DataRow row = new DefaultRow(key, cell);
    	container.addRowToTable(row);
        // The container has to be closed before getTable can return the finished table.
        container.close();
        out = container.getTable();
        return new BufferedDataTable[] { out };
    }
    
    /**
     * Default "String" means a freshly created node produces a string column.
     */
    public static SettingsModelString createType() {
    	return new SettingsModelString(OneStringNodeModel.S2PI_Type, "String");
    }
    
    /**
     * An empty default is fine for the string type but fails parsing for "Integer" or "Double".
     */
    public static SettingsModelString createValue() {
    	return new SettingsModelString(OneStringNodeModel.S2PI_Value, "");
    }

}
