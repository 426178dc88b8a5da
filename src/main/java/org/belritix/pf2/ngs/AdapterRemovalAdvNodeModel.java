package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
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
 * Two inputs: port 0 holds one adapter per row with its own thresholds, and port 1 holds the
 * reads. The output is port 1 with the sequence trimmed (and, on a match, the quality too) and one
 * string column appended.
 */
public class AdapterRemovalAdvNodeModel extends NodeModel {
	private static final NodeLogger logger = NodeLogger.getLogger(AdapterRemovalAdvNodeModel.class);

	/**
	 * These keys name stored settings, so renaming one stops earlier saved settings from loading.
	 */
	private static final String SEQUENCECOLUMN = "SEQUENCECOLUMN";
	private static final String QualityCOLUMN = "QualityCOLUMN";
	private static final String AdpaterSeqCOLUMN = "AdpaterSeqCOLUMN";
	private static final String SimilarityCOLUMN = "SimilarityCOLUMN";
	private static final String QualtiyThCOLUMN = "QualtiyThCOLUMN";
	private static final String OverlappCOLUMN = "OverlappCOLUMN";
	private static final String ParialCOLUMN = "ParialCOLUMN";
	
	
	SettingsModelString    m_SeqCol = createSeqCol();
	SettingsModelString    m_QualCol = createQualCol();
	SettingsModelString    m_AdapterSeqCol = createAdpaterSeqCol();
	SettingsModelString    m_SimilarityThCol = createSimilarityThCol();
	SettingsModelString    m_QualityThCol = createQualityThCol();
	SettingsModelString    m_OverlappCol = createOverlappCol();
	SettingsModelString    m_PartialCol = createPartialCol();
	
	
	/**
	 * Constructor for the node model.
	 */
	protected AdapterRemovalAdvNodeModel() {
		// 2 in, 1 out
		super(2, 1); 
	}
	
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec) throws Exception {
		DataTableSpec adptSpec = inData[0].getDataTableSpec();
		DataTableSpec inSpec = inData[1].getDataTableSpec();
		DataTableSpec outSpec = createOutSpec(inSpec);
		BufferedDataContainer con = exec.createDataContainer(outSpec);

		int outColNr = outSpec.getNumColumns();
		BufferedDataTable adapterTable = inData[0];
		BufferedDataTable table = inData[1];
		int rowCount = table.getRowCount();
		int currentRow = 0;
		logger.info("AdapterRemovalAdvanced #rows:" + rowCount + " #Adapters: "+ adapterTable.getRowCount() );
		int seqColIdx = inSpec.findColumnIndex(m_SeqCol.getStringValue());
		int qualColIdx = inSpec.findColumnIndex(m_QualCol.getStringValue());
		int adptSeqColIdx = adptSpec.findColumnIndex(m_AdapterSeqCol.getStringValue());
		int simThColIdx = adptSpec.findColumnIndex(m_SimilarityThCol.getStringValue());
		int qualThColIdx = adptSpec.findColumnIndex(m_QualityThCol.getStringValue());
		int overlappColIdx = adptSpec.findColumnIndex(m_OverlappCol.getStringValue());
		int partialColIdx = adptSpec.findColumnIndex(m_PartialCol.getStringValue());
		
		int adptCount = adapterTable.getRowCount();
		
		// The adapter table is read completely before any read is processed. Array position
		// follows adapter row order and is the index removeAdapter returns.
		String[] adptRowIds = new String[adptCount];
		String[] adptArr = new String[adptCount];
		Double[] simArr = new Double[adptCount];
		Integer[] qualArr = new Integer[adptCount];
		Integer[] overlappArr = new Integer[adptCount];
		Integer[] partialArr = new Integer[adptCount];
		
		// READ adapter seqs		
		Iterator<DataRow> aIter = adapterTable.iterator();
		int rowIdx = 0;
		while (aIter.hasNext()) {
			exec.checkCanceled();
			DataRow row = aIter.next();
			adptRowIds[rowIdx]=row.getKey().getString();
			// Each cast needs the exact cell type (string, double, int); a missing value or a cell
			// of another type fails the cast.
			adptArr[rowIdx] = ((StringCell) row.getCell(adptSeqColIdx)).getStringValue();
			simArr[rowIdx] = ((DoubleCell) row.getCell(simThColIdx)).getDoubleValue();
			qualArr[rowIdx]= ((IntCell) row.getCell(qualThColIdx)).getIntValue();
			overlappArr[rowIdx] = ((IntCell) row.getCell(overlappColIdx)).getIntValue();
			partialArr[rowIdx] = ((IntCell) row.getCell(partialColIdx)).getIntValue();
			rowIdx++;
		}
		
		Iterator < DataRow > iter = table.iterator();
		while (iter.hasNext()) {
			exec.checkCanceled();
			// With an empty read table this loop never runs, so rowCount 0 is never divided by.
			exec.setProgress(currentRow / (double) rowCount," processing row " + currentRow);
			DataRow row = iter.next();
			
			// read sequence and quality and cut adapter region
			String seq  = ((StringCell) row.getCell(seqColIdx)).getStringValue();
			String qual  = ((StringCell) row.getCell(qualColIdx)).getStringValue();
			Object result[] = removeAdapter(seq,qual,adptArr,overlappArr,qualArr,simArr,partialArr);
			String newSeq = result[0].toString();
			// result[1] is the adapter index, or -1 when no adapter matched.
			int adptRowIdx = Integer.parseInt(result[1].toString());
			if (adptRowIdx >= 0) seq = newSeq;
			// push new Row
			DataCell[] newRow = new DataCell[outColNr];
			// Only input cells are copied here; the extra slot at row.getNumCells() is filled
			// below.
			for (int i=0; i<row.getNumCells();i++) {
				if (i==seqColIdx){
					newRow[i] = new StringCell(seq);
				}
				else if (i == qualColIdx && adptRowIdx >= 0){
					String oldQual = ((StringCell) row.getCell(i)).getStringValue();
					String newQual = oldQual.substring(0, seq.length());
					newRow[i] = new StringCell(newQual);
				}
				else {
					newRow[i] = row.getCell(i);
				}
			}
			// Add new entry for adapter
			if (adptRowIdx >= 0) newRow[row.getNumCells()] = new StringCell(adptRowIds[adptRowIdx]);
			else newRow[row.getNumCells()] = new StringCell("");
			
			// Input row keys are kept.
			con.addRowToTable(new DefaultRow(row.getKey(), newRow));
			currentRow++;
		}
		con.close();
		return new BufferedDataTable[] {con.getTable()};
	}
	/**
	 * Searches the read for the earliest adapter match and returns the trimmed
	 * sequence and the index of the matched adapter (-1 if none matched).
	 */
	public Object[] removeAdapter(String seq, String qualityString,String[] adptArr,Integer[] minLen,Integer[] qualThresh,Double[] simThresh,Integer[] partial){
		// The result is {String, Integer}. When two adapters match at the same start, the earlier
		// adapter is kept because the comparison below is strict.
		int seqLen = seq.length();
		// An empty read has nothing to trim, so the index is -1.
		if (seqLen == 0) return new Object[]{"" ,-1};
		
		int minSeqIdx = seqLen;
		int anzAdapt =  adptArr.length;
		int usedAdpt = -1;
		// *  loop trough used adapter sequenes
		for (int adpIdx=0;adpIdx < anzAdapt;adpIdx++){
			int alen = adptArr[adpIdx].length();
			String adapter =  adptArr[adpIdx];
			int partAdptLen = 0;
			// calculate length of partial adapter comparison
			if (partial[adpIdx]>0){
				// With partial > 0, leading adapter characters are dropped in turn. Example:
				// adapter length 10 and minLen 5 give 6, so suffixes starting at 0..6 (lengths 10
				// down to 4) are tried. With partial 0 only the full adapter is tried.
				partAdptLen = alen - minLen[adpIdx] + 1;
			}
			// **  loop to do partial adapter comparison
			for (int adpI=0;adpI<=partAdptLen;adpI++){
				String adapterCompStr = adapter.substring(adpI);
				// From here alen is the length of the suffix being compared.
				alen = adapterCompStr.length();
				// *** loop to check if adapter startsymbol is part of read
				int seqIdx = 0;		
				// Start positions run 0..seqLen-minLen so that at least minLen read characters
				// remain; read length 50 and minLen 5 give 0..45.
				while (seqIdx < seqLen - minLen[adpIdx] + 1){				
					// seqPart is already shortened sequence starting from actual seqIdx position 
					String seqPart = seq.substring(seqIdx);
					// quality
					String qual1A = qualityString.substring(seqIdx);
					// similarity calculation
					int pSim = 0;
					// seqPartIdx goes from 0 to numbers of comparable symbles
					for (int seqPartIdx = 0; seqPartIdx < seqPart.length() && seqPartIdx < alen; seqPartIdx++) {
						// read quality of actual symbol
						Character qualC = qual1A.charAt(seqPartIdx);
						// check if actual symbols are consistent with adapter or are below quality threshold or are "N"
						if (seqPart.charAt(seqPartIdx) == adapterCompStr.charAt(seqPartIdx)
								|| qualC <= qualThresh[adpIdx] 
								|| seqPart.charAt(seqPartIdx) == 'N' 
								|| seqPart.charAt(seqPartIdx) == 'n') {
							pSim++;
						}
					}
					// calculate relative similarity minimum length between adapter length (complen) and length of sequence part
					int complen = alen;
					if (seqPart.length() < alen) complen = seqPart.length(); 
					// check similarity is above Threshold
					if (simThresh[adpIdx] < (double) pSim / (complen)) {
						// seqIdx is start position of adapter in read 
						// Check if seqIdx is lower than minSeqIdx of actual adapter
						if (seqIdx < minSeqIdx) {
							minSeqIdx = seqIdx;
							usedAdpt = adpIdx;
							// No match can start before 0, so the whole read is dropped at once.
							if (minSeqIdx==0) return new Object[]{"" ,usedAdpt};
						}
						// Later start positions for this suffix are larger, so the first passing
						// one is enough.
						break;
					}
					seqIdx++;
				}
				// *** END of loop to check if adapter startsymbol is part of read
			}
			// **  END OF loop to do partial adapter comparison
		}
		// * END OF loop trough used adapter sequenes
		
		return new Object[]{seq.substring(0, minSeqIdx) ,usedAdpt};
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
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
		// Only the read table's spec shapes the output; the adapter table's spec is not inspected
		// here.
		DataTableSpec outSpec = createOutSpec(inSpecs[1]);
		return new DataTableSpec[]{outSpec};
	}
			

	private DataTableSpec createOutSpec(DataTableSpec inSpec){
	// append adapter index column after the input columns
		DataColumnSpec[] cspecs = new DataColumnSpec[inSpec.getNumColumns()+1];
		for (int i=0;i<inSpec.getNumColumns();i++){
					cspecs[i] = inSpec.getColumnSpec(i);
		}
		// Despite its name, this column holds the adapter's row key as a string.
		cspecs[inSpec.getNumColumns()] = new DataColumnSpecCreator("AdapterIndex" , StringCell.TYPE).createSpec();

		return new DataTableSpec(cspecs);

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		m_SeqCol.saveSettingsTo(settings);
		m_QualCol.saveSettingsTo(settings);
		m_AdapterSeqCol.saveSettingsTo(settings);
		m_SimilarityThCol.saveSettingsTo(settings);
		m_QualityThCol.saveSettingsTo(settings);
		m_OverlappCol.saveSettingsTo(settings);
		m_PartialCol.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		m_SeqCol.loadSettingsFrom(settings);
		m_QualCol.loadSettingsFrom(settings);
		m_AdapterSeqCol.loadSettingsFrom(settings);
		m_SimilarityThCol.loadSettingsFrom(settings);
		m_QualityThCol.loadSettingsFrom(settings);
		m_OverlappCol.loadSettingsFrom(settings);
		m_PartialCol.loadSettingsFrom(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		m_SeqCol.validateSettings(settings);
		m_QualCol.validateSettings(settings);
		m_AdapterSeqCol.validateSettings(settings);
		m_SimilarityThCol.validateSettings(settings);
		m_QualityThCol.validateSettings(settings);
		m_OverlappCol.validateSettings(settings);
		m_PartialCol.validateSettings(settings);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadInternals(final File internDir, final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveInternals(final File internDir,final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
	}
	
	
	/**
	 * return model for column with sequences
	 */
	public static SettingsModelString createSeqCol() {
		return new SettingsModelString(SEQUENCECOLUMN,"");
	}

	/**
	 * return model for column with qualities
	 */
	public static SettingsModelString createQualCol() {
		return new SettingsModelString(QualityCOLUMN,"");
	}
	
	/**
	 * return model for column with adapter sequences
	 */
	public static SettingsModelString createAdpaterSeqCol() {
		return new SettingsModelString(AdpaterSeqCOLUMN,"");
	}
	
	/**
	 * return model for column with Similarity
	 */
	public static SettingsModelString createSimilarityThCol() {
		return new SettingsModelString(SimilarityCOLUMN,"");
	}
	
	/**
	 * return model for column with Quality
	 */
	public static SettingsModelString createQualityThCol() {
		return new SettingsModelString(QualtiyThCOLUMN,"");
	}
	
	/**
	 * return model for column with Overlapp
	 */
	public static SettingsModelString createOverlappCol() {
		return new SettingsModelString(OverlappCOLUMN,"");
	}
	
	/**
	 * return model for column with Partial usage
	 */
	public static SettingsModelString createPartialCol() {
		return new SettingsModelString(ParialCOLUMN,"");
	}


}
