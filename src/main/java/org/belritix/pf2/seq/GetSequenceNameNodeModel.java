package org.belritix.pf2.seq;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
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
 * This is the model implementation of GetSequenceName.
 * This module return the Sequence name of an input sequence table.
 *
 */
public class GetSequenceNameNodeModel extends NodeModel {

    /**
     * Constructor for the node model.
     */
    protected GetSequenceNameNodeModel() {

	// one incoming port and one outgoing port is assumed
	super(1, 1);
    }

    private final static NodeLogger logger = NodeLogger.getLogger(GetSequenceNameNodeModel.class);

    /** the settings key which is used to retrieve and store the settings */
    private static final String SS_SeqCol = "Seqcol";

    private final SettingsModelString m_seqCol = createSeqCol();

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
	    final ExecutionContext exec) throws Exception {

	logger.info("Node Model Stub... this is not yet implemented !");

	/* Get table and init envs */
	BufferedDataTable table = inData[0];
	int rowCount = table.getRowCount();
	int currentRow = 0;
    	DataTableSpec inSpec = inData[0].getDataTableSpec();

	/*
	 * Create Output Table Structure for results
	 */
	DataColumnSpec[] allColSpecs = new DataColumnSpec[1];
	allColSpecs[0] = new DataColumnSpecCreator("seqName", StringCell.TYPE).createSpec();
	DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
	BufferedDataContainer container = exec.createDataContainer(outputSpec);

	/*
	 * Init input column index
	 */
	int seqCol_idx = inSpec.findColumnIndex(m_seqCol.getStringValue());

	/* Start row analyze */
	for (DataRow row : table) {
	    /* Give user the oportunity to cancel */
	    exec.checkCanceled();
	    exec.setProgress(((double) currentRow / rowCount), new StringBuilder(
		    " processing row ").append(currentRow).toString());

	    // The selected column must hold SequenceValue cells; configure checks its type before
	    // execution. A missing sequence gives a missing name.
	    String id = row.getCell(seqCol_idx).isMissing() ? null : ((org.belritix.pf2.seq.SequenceValue) row.getCell(seqCol_idx)).getName();
	    // The input row key is kept, so output rows pair one-to-one with input rows.
	    RowKey key = row.getKey();
	    DataCell seqCell = id == null ? DataType.getMissingCell() : new StringCell(id);
	    container.addRowToTable(new DefaultRow(key, seqCell));
	    currentRow++;
	}

	// once we are done, we close the container and return its table
	container.close();
	return new BufferedDataTable[] { container.getTable() };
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
	DataColumnSpec[] allColSpecs = new DataColumnSpec[1];
	allColSpecs[0] = new DataColumnSpecCreator("seqName", StringCell.TYPE).createSpec();
	DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

	// check user settings against input specs
	// check whether the selected column exists and is a sequence column
	if (m_seqCol.getStringValue().isEmpty()) {
	    String SeqColName = null;
	    // Auto-detection accepts exactly one sequence-compatible column. A second one forces the
	    // user to choose, and none at all is an error.
	    for (DataColumnSpec col : inSpecs[0]) {
		if (col.getType().isCompatible(SequenceValue.class)) {
		    if (SeqColName == null) {
			SeqColName = col.getName(); //the first suitable column will be used
		    } else {
			throw new InvalidSettingsException("Please configure me...");
		    }
		}
	    }
	    if (SeqColName == null) {
		throw new InvalidSettingsException("No corresponding input column available");
	    }
	    super.setWarningMessage("Guessing sequence column: \"" + SeqColName + "\".");
	    // The guess is stored in the model, so execute and the saved settings use the same column.
	    m_seqCol.setStringValue(SeqColName); //set the guess as value of the model
	} else {
	    int seqColIdx = inSpecs[0].findColumnIndex(m_seqCol.getStringValue());
	    // findColumnIndex returns a negative index when no column has that name.
	    if (seqColIdx < 0) {
		throw new InvalidSettingsException("Cannot find column " + m_seqCol.getStringValue());
	    }
	    if (!inSpecs[0].getColumnSpec(seqColIdx).getType().isCompatible(SequenceValue.class)) {
		throw new InvalidSettingsException("Column " + m_seqCol.getStringValue() + " is not of type sequence.");
	    }
	}

	return new DataTableSpec[] { outputSpec };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

	m_seqCol.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
	    throws InvalidSettingsException {
	m_seqCol.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
	    throws InvalidSettingsException {

	m_seqCol.validateSettings(settings);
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

    /**
     * 
     * @return the settings model of the sequence column
     */
    public static SettingsModelString createSeqCol() {
	// The empty default marks the column as not yet chosen, which makes configure guess it.
	return new SettingsModelString(SS_SeqCol, "");
    }
}
