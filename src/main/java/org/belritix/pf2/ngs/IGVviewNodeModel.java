package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.tableview.TableContentModel;

/**
 * This is the model implementation of IGVview. The input table is kept in a
 * content model for the view; the node has no outports.
 * 
 */
public class IGVviewNodeModel extends NodeModel {

	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(IGVviewNodeModel.class);

	/** Inport for the view. */
	public static final int INPORT = 0;

	/**
	 * Holds the last executed input table so the view can show it. It is set in execute and
	 * cleared in reset.
	 */
	private final TableContentModel m_contModel;
	/**
	 * These keys name the stored settings, so renaming one stops previously saved values from
	 * loading.
	 */
	private static final String TV_STOPCOL = "TV_StopCol";
	private static final String TV_STARTCOL = "TV_StartCol";
	private static final String TV_CHRCOL = "TV_ChrCol";
	private static final String TV_HTTP = "TV_HTTP";
	private static final String TV_PORT = "TV_Port";
	private final SettingsModelString m_ChrCol = createChrCol();
	private final SettingsModelString m_StartCol = createStartCol();
	private final SettingsModelString m_StopCol = createStopCol();
	private final SettingsModelString myHTTP = createHTTP();
	 private final SettingsModelInteger myPort = createPort();

	protected IGVviewNodeModel() {
		// The node has one input port and no output ports.
		super(1, 0);
		m_contModel = new TableContentModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
			final ExecutionContext exec) throws Exception {
		LOGGER.info("IGVview: just a viewer");
		// No table is returned, because there are no output ports. The input is only kept for the
		// view.
		m_contModel.setDataTable(inData[INPORT]);
		// assert content model
		assert (m_contModel.hasData());
		// no outports - return null
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void reset() {
		// The view shows no table once the node is reset.
		m_contModel.setDataTable(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
			throws InvalidSettingsException {
		DataTableSpec dataTableSpec = inSpecs[INPORT];

		// findColumnIndex gives -1 for a name not in the spec, which includes the empty default,
		// so a fresh node always falls into the guessing branches below.
		int Chr_idx = dataTableSpec.findColumnIndex(getMyChrCol()
				.getStringValue());
		int Start_idx = dataTableSpec.findColumnIndex(getMyStartCol()
				.getStringValue());
		int Stop_idx = dataTableSpec.findColumnIndex(getMyStopCol()
				.getStringValue());

		// chromosome column not found?
		if (Chr_idx < 0) {
			// does it contain string columns at all?
			if (!dataTableSpec.containsCompatibleType(StringValue.class)) {
				// Reached only when the table has no string-compatible column at all.
				throw new InvalidSettingsException("Chromosome column not found");
			}
			// find the first string column
			for (int i = 0; i < dataTableSpec.getNumColumns(); i++) {
				DataColumnSpec colSpec = dataTableSpec.getColumnSpec(i);
				if (colSpec.getType().isCompatible(StringValue.class)) {
					// Takes the leftmost string-compatible column and writes its name back into
					// the setting, so the guess persists once settings are saved.
					m_ChrCol.setStringValue(colSpec.getName());
					LOGGER.warn("Chromosome column is set to "
							+ colSpec.getName() + " automatically");
					// Each guess sets the warning again, so with several guesses only the last
					// message is shown.
					super.setWarningMessage("Guessing chromosome column: \""
							+ colSpec.getName() + "\".");
					break;
				}
			}

		}

		// start column not found?
		if (Start_idx < 0) {
			// does it contain int columns at all?
			if (!dataTableSpec.containsCompatibleType(IntValue.class)) {
				// Start and stop both need an int-compatible column, so a table without one fails
				// here before the stop check.
				throw new InvalidSettingsException("Start column not found");
			}
			// find the first int column
			for (int i = 0; i < dataTableSpec.getNumColumns(); i++) {
				DataColumnSpec colSpec = dataTableSpec.getColumnSpec(i);
				if (colSpec.getType().isCompatible(IntValue.class)) {
					// Start and stop are guessed independently, and both take the first int
					// column. With both unset, they end up naming the same column.
					m_StartCol.setStringValue(colSpec.getName());
					LOGGER.warn("Start column is set to " + colSpec.getName()
							+ " automatically");
					super.setWarningMessage("Guessing start column: \""
							+ colSpec.getName() + "\".");
					break;
				}
			}

		}
		// stop column not found?
		if (Stop_idx < 0) {
			// does it contain int columns at all?
			if (!dataTableSpec.containsCompatibleType(IntValue.class)) {
				throw new InvalidSettingsException("Stop column not found");
			}
			// find the first int column
			for (int i = 0; i < dataTableSpec.getNumColumns(); i++) {
				DataColumnSpec colSpec = dataTableSpec.getColumnSpec(i);
				if (colSpec.getType().isCompatible(IntValue.class)) {
					m_StopCol.setStringValue(colSpec.getName());
					LOGGER.warn("Stop column is set to " + colSpec.getName()
							+ " automatically");
					super.setWarningMessage("Guessing stop column: \""
							+ colSpec.getName() + "\".");
					break;
				}
			}
		}
		// Null output specs, since there are no output ports.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		m_ChrCol.saveSettingsTo(settings);
		m_StartCol.saveSettingsTo(settings);
		m_StopCol.saveSettingsTo(settings);
		myHTTP.saveSettingsTo(settings);
		myPort.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		m_ChrCol.loadSettingsFrom(settings);
		m_StartCol.loadSettingsFrom(settings);
		m_StopCol.loadSettingsFrom(settings);
		// Settings are looked up by key, so loading in a different order than saving is harmless.
		myPort.loadSettingsFrom(settings);
		myHTTP.loadSettingsFrom(settings);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		// Validates a clone so the live model stays unchanged if a later check throws. An empty or
		// null column name is rejected.
		SettingsModelString chrColumn = (SettingsModelString) m_ChrCol
				.createCloneWithValidatedValue(settings);
		if (chrColumn.getStringValue() == null
				|| chrColumn.getStringValue().equals("")) {
			throw new InvalidSettingsException("chr column not set.");
		}
		SettingsModelString startColumn = (SettingsModelString) m_StartCol
				.createCloneWithValidatedValue(settings);
		if (startColumn.getStringValue() == null
				|| startColumn.getStringValue().equals("")) {
			throw new InvalidSettingsException("start column not set.");
		}
		SettingsModelString stopColumn = (SettingsModelString) m_StopCol
				.createCloneWithValidatedValue(settings);
		if (stopColumn.getStringValue() == null
				|| stopColumn.getStringValue().equals("")) {
			throw new InvalidSettingsException("stop column not set.");
		}
		// Host and port are only checked for presence and type, not for reachable values.
		myPort.validateSettings(settings);
		myHTTP.validateSettings(settings);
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
	 * Returns underlying content model.
	 * 
	 * @return underlying content model
	 */
	public TableContentModel getContentModel() {
		return m_contModel;
	}

	/** @return settings model for the chromosome column name. */
	public static SettingsModelString createChrCol() {
		// The empty default makes configure fall back to guessing a column.
		return new SettingsModelString(TV_CHRCOL, "");
	}

	/** @return settings model for the start column name. */
	public static SettingsModelString createStartCol() {
		return new SettingsModelString(TV_STARTCOL, "");
	}

	/** @return settings model for the stop column name. */
	public static SettingsModelString createStopCol() {
		return new SettingsModelString(TV_STOPCOL, "");
	}
	
	/** @return settings model for the IGV host address. */
	public static SettingsModelString createHTTP() {
		// Host and port are read at click time in the view, not during execute.
		return new SettingsModelString(TV_HTTP, "127.0.0.1");
	}
		
    /** @return settings model for the IGV port. */
    public static SettingsModelInteger createPort() {
        return new SettingsModelInteger(TV_PORT, 60151);
    }

	
	/**
	 * Used by configure and by the view to resolve column names against the table spec.
	 */
	public SettingsModelString getMyChrCol() {
		return m_ChrCol;
	}

	public SettingsModelString getMyStartCol() {
		return m_StartCol;
	}

	public SettingsModelString getMyStopCol() {
		return m_StopCol;
	}
	
	public SettingsModelString getMyHTTP() {
		return myHTTP;
	}
	
	public SettingsModelInteger getMyPort() {
		return myPort;
	}

}
