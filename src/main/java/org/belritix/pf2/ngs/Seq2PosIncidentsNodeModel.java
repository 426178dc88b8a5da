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
 * This is the model implementation of Seq2PosIncidents. It outputs one row
 * per sequence position with its mismatch character.
 */
public class Seq2PosIncidentsNodeModel extends NodeModel {

	// the logger instance
	private static final NodeLogger LOGGER = NodeLogger
	    .getLogger(Seq2PosIncidentsNodeModel.class);

	/** the settings key which is used to retrieve and store the settings */
	static final String CFGKEY_COUNT = "Count";

	static final String NOVOALIGN_REGEX = "NOVOALIGN_regex";

	/** the default count */
	static final int DEFAULT_COUNT = 100;

	/**
	 * Constructor for the node model.
	 */
	protected Seq2PosIncidentsNodeModel() {

		// one incoming port and one outgoing port is assumed
		super(1, 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
	    final ExecutionContext exec) throws Exception {
		// Progress is reported as currentRow / rowCount, so row 50 of 200 gives 0.25.
		BufferedDataTable table = inData[0];
		int rowCount = table.getRowCount();
		int currentRow = 0;
    	DataTableSpec inSpec = inData[0].getDataTableSpec();

		LOGGER.info("Seq2PosIncidentsNodeModel");

		/*
		 * Create Output Table Structure for results
		 */
		DataColumnSpec[] allColSpecs = new DataColumnSpec[3];
		// This column layout must stay identical to the spec returned by configure, or the
		// announced and produced tables differ.
		allColSpecs[0] = new DataColumnSpecCreator("Row Name", StringCell.TYPE).createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("Position", StringCell.TYPE).createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("Mismatch", StringCell.TYPE).createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		BufferedDataContainer container = exec.createDataContainer(outputSpec);
		
		/*
		 * Init input column indexes
		 */
		int rowName_idx = inSpec.findColumnIndex(m_rowName.getStringValue());
		int chr_idx = inSpec.findColumnIndex(m_chr.getStringValue());
		int pos_idx = inSpec.findColumnIndex(m_pos.getStringValue());
		int strand_idx = inSpec.findColumnIndex(m_strand.getStringValue());
		int mismatch_idx = inSpec.findColumnIndex(m_mismatch.getStringValue());
		int seq_idx = inSpec.findColumnIndex(m_seq.getStringValue());

		/* output row counter */
		int row_counter = 0;

		/* Read mismatch type */
		String mismatchType = m_mismatchType.getStringValue();

		/* Start row analyze */
		for (DataRow row : table) {
			
			/* Give user the oportunity to cancel */
			exec.checkCanceled();
			exec.setProgress(((double) currentRow / rowCount),
			    new StringBuilder(" processing row ").append(currentRow)
			        .toString());

			/*
			 * Rowname global
			 */
			DataCell RowName = row.getCell(rowName_idx);
			
			/*
			 * Don't works with missing values
			 */
			if (!row.getCell(chr_idx).isMissing() && !row.getCell(strand_idx).isMissing()
			    && !row.getCell(pos_idx).isMissing() && !row.getCell(seq_idx).isMissing()) {
				/*
				 * Initialize the different columns in which are corrects informations
				 */
				String strand = ((StringCell) row.getCell(strand_idx)).getStringValue();
	
				// Reached only when the chromosome, strand, position and sequence cells are present;
				// rows with a missing one produce no output rows at all.
				String chr = ((StringCell) row.getCell(chr_idx)).getStringValue();
	
				String mismatch = null;
	
				Integer pos = ((IntCell) row.getCell(pos_idx)).getIntValue();

				// The sequence length sets how many output rows this input row yields: one per
				// base, so a 36-base read gives 36 rows.
				Integer str_len = ((StringCell) row.getCell(seq_idx)).getStringValue().length();
				
				/* Create mism_out and fill it with default values */
				String[] mism_out = new String[str_len];
				// Positions without a reported mismatch are output as ".".
				for (int i = 0; i < str_len; i++) {
					mism_out[i] = ".";
				}
	
				String[] misL = null;
				Integer[] misP = null;
				char[] misC = null;
	
				// The default type "none" skips parsing, so every position keeps ".". "Eland"
				// selects the space-separated format; any other value is parsed as NovoAlign.
				if (!mismatchType.equals("none")) {
					/*
					 * Parse the mismatch column, either in Eland or in NovoAlign format
					 */
					if ((!row.getCell(mismatch_idx).isMissing())) {
						mismatch = ((StringCell) row.getCell(mismatch_idx)).getStringValue();
						if (mismatchType.equals("Eland")) {
							// Each Eland token is a 1-based position followed by letters, and its
							// last character is the mismatch base. For example, "12A 30G" marks
							// index 11 with A and index 29 with G.
							misL = mismatch.split(" ");
							misP = new Integer[misL.length];
							misC = new char[misL.length];
							for (int j = 0; j < misL.length; j++) {
								try {
									// The part before the first non-digit is the position, turned
									// into a 0-based index: "12A" gives 11.
									misP[j] = Integer.parseInt(misL[j].split("[\\D]")[0]) - 1;
								} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
									// A token without a leading number, such as the empty one between
									// two spaces, marks no position and is passed over.
									continue;
								}
								misC[j] = misL[j].charAt(misL[j].length() - 1);
	
								mism_out[misP[j]] = misL[j].substring(misL[j].length() - 1, misL[j].length());
							}
						} else {
							/*
							 * NovoAlign
							 */
							String[] chrs = ("0" + mismatch).split("[0-9]+");
							// Digit runs count matching bases and letters are mismatched bases.
							// For "5A3CG", chrs is ["", "A", "CG"] and nums is ["05", "3"], so
							// indexes 5, 9 and 10 get A, C and G. The leading "0" adds no match and
							// gives a text that starts with a letter, such as "A4", its number.
							String[] nums = ("0" + mismatch).split("[A-Z]+");
	
							// Starting at -1 leaves currPos on the last matching base after n
							// matches, so the following letter lands at index n.
							int currPos = -1;
							for (int nNum = 0; nNum < nums.length; nNum++) {
								currPos += Integer.parseInt(nums[nNum]);
								// chrs[0] is the empty text before the leading number, so the
								// letters that follow nums[nNum] are in chrs[nNum + 1].
								if (chrs.length > nNum + 1) {
									for (int k = 0; k < chrs[nNum + 1].length(); k++) {
										currPos++;
										mism_out[currPos] = chrs[nNum + 1].substring(k, k + 1);
									}
								}
							}
						}
					}				
				}
	
				for (int i = 0; i < str_len; i++) {
					/*
					 * Compute strand position
					 */
					String pos_out = null;
					// Only strand "F" counts upward from pos; any other value counts downward.
					// With chr "chr1" and pos 100, a non-F read gives "chr1_100", "chr1_99" and so
					// on.
					if (strand.compareTo("F") == 0) {
						pos_out = new StringBuilder(chr).append("_")
			          .append(pos + i).toString();
					} else {
						pos_out = new StringBuilder(chr).append("_")
			          .append(pos - i).toString();
					}
					
					/*
					 * flush result line
					 */
					DataCell[] cells = new DataCell[3];
					// Every output row repeats the name cell of its input row.
					cells[0] = RowName;
					cells[1] = new StringCell(pos_out);
					cells[2] = new StringCell(mism_out[i]);
					// The counter runs across all input rows, so the keys RowKey0, RowKey1 and so
					// on stay unique in the whole output.
					DataRow row_out = new DefaultRow(new RowKey(new StringBuilder("RowKey").append(row_counter).toString()), cells);
					/* Push line out */
					container.addRowToTable(row_out);
					row_counter++;
				}
			}
			
			// Advanced for skipped rows too, so progress still reaches the end.
			currentRow++;
		}

		/* Finalize output and push */
		container.close();
		BufferedDataTable out = container.getTable();
		return new BufferedDataTable[] {
		    out
		};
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
		// The output spec does not depend on the input, and it must match the one built in
		// execute.
		DataColumnSpec[] allColSpecs = new DataColumnSpec[3];
		allColSpecs[0] = new DataColumnSpecCreator("Row Name", StringCell.TYPE).createSpec();
		allColSpecs[1] = new DataColumnSpecCreator("Position", StringCell.TYPE).createSpec();
		allColSpecs[2] = new DataColumnSpecCreator("Mismatch", StringCell.TYPE).createSpec();
		DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

		return new DataTableSpec[] {
			      outputSpec
      };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {

		// Save, load and validate must cover the same seven models, each under its own key.
		m_rowName.saveSettingsTo(settings);
		m_chr.saveSettingsTo(settings);
		m_strand.saveSettingsTo(settings);
		m_pos.saveSettingsTo(settings);
		m_mismatch.saveSettingsTo(settings);
		m_seq.saveSettingsTo(settings);
		m_mismatchType.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
	    throws InvalidSettingsException {
		m_rowName.loadSettingsFrom(settings);
		m_chr.loadSettingsFrom(settings);
		m_strand.loadSettingsFrom(settings);
		m_pos.loadSettingsFrom(settings);
		m_mismatch.loadSettingsFrom(settings);
		m_seq.loadSettingsFrom(settings);
		m_mismatchType.loadSettingsFrom(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings)
	    throws InvalidSettingsException {

		m_rowName.validateSettings(settings);
		m_chr.validateSettings(settings);
		m_strand.validateSettings(settings);
		m_pos.validateSettings(settings);
		m_mismatch.validateSettings(settings);
		m_seq.validateSettings(settings);
		m_mismatchType.validateSettings(settings);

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

	// Settings keys
	static final String S2PI_ROWNAME = "S2PI_rowname";
	static final String S2PI_CHR = "S2PI_chr";
	static final String S2PI_POS = "S2PI_pos";
	static final String S2PI_STRAND = "S2PI_strand";
	static final String S2PI_MISMATCH = "S2PI_mismatch";
	static final String S2PI_SEQ = "S2PI_seq";
	private static final String S2PI_MISMATCHTYPE = "S2PI_mismatchType";

	private final SettingsModelString m_rowName = createRowName();

	private final SettingsModelString m_chr = createChr();

	private final SettingsModelString m_strand = createStrand();

	private final SettingsModelString m_pos = createPos();

	private final SettingsModelString m_mismatch = createMismatch();

	private final SettingsModelString m_seq = createSeq();

	private final SettingsModelString m_mismatchType = createMismatchType();

	/**
	 * Placeholder value until a real column name is chosen.
	 */
	private final static String selectCol = "Select a column";
	
	public static SettingsModelString createRowName() {
		return new SettingsModelString(S2PI_ROWNAME, selectCol);
	}

	public static SettingsModelString createSeq() {
		return new SettingsModelString(S2PI_SEQ, selectCol);
	}

	public static SettingsModelString createChr() {
		return new SettingsModelString(S2PI_CHR, selectCol);
	}

	public static SettingsModelString createPos() {
		return new SettingsModelString(S2PI_POS, selectCol);
	}

	public static SettingsModelString createStrand() {
		return new SettingsModelString(S2PI_STRAND, selectCol);
	}

	public static SettingsModelString createMismatch() {
		return new SettingsModelString(S2PI_MISMATCH, selectCol);
	}

	public static SettingsModelString createMismatchType() {
		// "none" by default, so mismatch parsing is off until a type is chosen.
		return new SettingsModelString(S2PI_MISMATCHTYPE, "none");
  }
}
