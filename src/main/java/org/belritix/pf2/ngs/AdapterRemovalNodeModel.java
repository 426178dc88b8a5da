/*
 * Trims adapter sequences from reads in one input table, replacing the chosen sequence column with
 * the shortened read and leaving the other columns as they are. Six settings models hold the
 * adapter list, the similarity and quality thresholds, the minimum overlap and the two column
 * names. The dialog creates the same models through the static factory methods, so both sides use
 * the same keys. At execution a ColumnRearranger with a single-cell factory computes each row's
 * trimmed read, cutting at the earliest adapter start found across all adapters.
 */
package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CellFactory;
import org.knime.core.data.container.ColumnRearranger;
import org.knime.core.data.container.SingleCellFactory;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelDouble;
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * Node model of the "AdapterRemoval" node: trims adapter sequences from the
 * sequence column.
 */
public class AdapterRemovalNodeModel extends NodeModel {
	private static final NodeLogger logger = NodeLogger.getLogger(AdapterRemovalNodeModel.class);

	/**
	 * Setting keys shared with the dialog through the create methods; settings stored under a
	 * changed key would no longer be found.
	 */
	private static final String QUALTHRESH = "qualThresh";
	private static final String SIMTHRESH = "SimThresh";
	private static final String ADAPTERSEQ = "AdpaterSeq";
	private static final String SEQUENCECOLUMN = "SequenceColumn";
	private static final String QUALITYCOLUMN = "QualityColumn";
	private static final String MINLEN = "MINLEN";
	
	
	/**
	 * Defaults are no adapters, similarity 0.85, quality 85 and minimum overlap 5, until
	 * loadValidatedSettingsFrom replaces them.
	 */
	SettingsModelString    m_AdapterSeqs = createAdapterSeq();
	SettingsModelDouble   m_SimThresh = creatSimThresh();
	SettingsModelInteger   m_QualThresh = creatQualThresh();
	SettingsModelString    m_SeqCol = createSeqCol();
	SettingsModelString    m_QualCol = createQualCol();
	SettingsModelInteger   m_MinLen = createMinLen();
	
	
	/**
	 * Constructor for the node model.
	 */
	protected AdapterRemovalNodeModel() {
		// 1 in, 1 out
		super(1, 1); 
	}
	
	/**
	 * The framework applies the rearranger's cell factory to every row of port 0 and copies the
	 * untouched columns.
	 */
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec) throws Exception {

		logger.info("AdapterRemoval");
        ColumnRearranger rearranger = createColumnRearranger(inData[0].getDataTableSpec());
        BufferedDataTable out = exec.createColumnRearrangeTable(inData[0], rearranger, exec);
		return new BufferedDataTable[]{out} ;
	}
	

    private ColumnRearranger createColumnRearranger(final DataTableSpec dataTableSpec)
    throws InvalidSettingsException {
        // Settings are read once here and captured by the cell factory below, so every row is
        // processed with the same values.
        String adapterStrings = m_AdapterSeqs.getStringValue();
        Double simThresh = m_SimThresh.getDoubleValue();
        Integer qualThresh = m_QualThresh.getIntValue();	
        Integer minLen = m_MinLen.getIntValue();
        String seqCol = m_SeqCol.getStringValue();
        String qualCol = m_QualCol.getStringValue();
        // Each line is one adapter; an empty line gives a zero-length adapter whose score 0/0 is
        // NaN, so it never passes the threshold.
        String[] adapterArr = adapterStrings.split("\n");
        int anzAdapt = adapterArr.length;
        int seqColIdx = dataTableSpec.findColumnIndex(seqCol);
        int qualColIdx = dataTableSpec.findColumnIndex(qualCol);
        
        new DataColumnSpecCreator("adapterIndex" , IntCell.TYPE).createSpec();
       
        // The replacement column keeps the sequence column's name with StringCell type.
        CellFactory replaceFactory = new SingleCellFactory(new DataColumnSpecCreator(seqCol , StringCell.TYPE).createSpec()) {
        	 public DataCell getCell(final DataRow row) {
                 String retSeq = ((StringCell)row.getCell(seqColIdx)).getStringValue();
                 String Sequence = ((StringCell)row.getCell(seqColIdx)).getStringValue();
                 // The quality string is indexed at the same positions as the read, so it must be
                 // at least as long as the read.
                 String qualityString = ((StringCell)row.getCell(qualColIdx)).getStringValue();
            	 int seqLen = retSeq.length();
                 // Returns an empty read at once, before any substring work.
                 if (seqLen == 0) return new StringCell("");
                 	// Starting at the read length means no cut: with no match, substring(0,
                 	// seqLen) keeps the whole read.
                 	int minSeqIdx = seqLen;
                 	// * loop trough adapter sequenes
        			for (int adpIdx=0;adpIdx < anzAdapt;adpIdx++){
        				int alen = adapterArr[adpIdx].length();
        				String adapter =  adapterArr[adpIdx];
        				
        				// ** check if adapter startsymbol is part of read
        				int seqIdx = 0;
        				// Candidate starts run from 0 to seqLen - minLen, so the tail at the last
        				// start still holds minLen bases; for a read of 10 and minLen 5, starts
        				// are 0 to 5.
        				while (seqIdx<seqLen - minLen + 1){
        					String seqPart = Sequence.substring(seqIdx);
                            String qual1A  = qualityString.substring(seqIdx);
        					// * calculate similarity

        					int pSim = 0;
        					// Compares the adapter from its first base with the read from seqIdx,
        					// stopping at whichever ends first, so an adapter hanging off the
        					// read's end is scored only over the overlap.
        					for (int seqPartIdx=0;(seqPartIdx < seqPart.length()) && (seqPartIdx < alen);seqPartIdx++){
        						Character qualC = qual1A.charAt(seqPartIdx);
        						// A position counts if the bases are equal or if the quality
        						// character's numeric code is at or below qualThresh.
        						if ((seqPart.charAt(seqPartIdx) == adapter.charAt(seqPartIdx)) || (qualC <= qualThresh)) 
        							pSim++;
        								
        					}
        					// Dividing by the compared length lets partial adapters at the read
        					// end match: with 6 bases left and a 10-base adapter, 6 matches score
        					// 1.0 > 0.85, while 5 score 0.83 and do not.
        					int complen = alen;
        					if (seqPart.length()<alen) complen = seqPart.length(); 
        					// The comparison is strict, so a score equal to the threshold does not
        					// match; the first hit is this adapter's earliest start, so break ends
        					// its scan.
        					if (simThresh < (double)pSim/(complen)) {
        						// Math.min keeps the earliest start over all adapters, whatever
        						// their order.
        						minSeqIdx = Math.min(seqIdx, minSeqIdx);
        						break;
        					}
        					seqIdx ++;
        				}
        				// ** end of loop over adapter part
        			}
        			// * end of loop over adapter sequence
        			return new StringCell(Sequence.substring(0,minSeqIdx));
           }
        };
        ColumnRearranger rearranger = new ColumnRearranger(dataTableSpec);    
        // Replacing in place keeps column order and all other cells.
        rearranger.replace(replaceFactory, seqCol );
        return rearranger;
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
		// Passes the input spec through, since the sequence column is replaced under its own name.
		return new DataTableSpec[]{inSpecs[0]};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {

		m_AdapterSeqs.saveSettingsTo(settings);
		m_SimThresh.saveSettingsTo(settings);
		m_QualThresh.saveSettingsTo(settings);
		m_SeqCol.saveSettingsTo(settings);
		m_QualCol.saveSettingsTo(settings);
		m_MinLen.saveSettingsTo(settings);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		// Runs after validateSettings has accepted the same settings, so each model just takes its
		// stored value.
		m_AdapterSeqs.loadSettingsFrom(settings);
		m_SimThresh.loadSettingsFrom(settings);
		m_QualThresh.loadSettingsFrom(settings);
		m_SeqCol.loadSettingsFrom(settings);
		m_QualCol.loadSettingsFrom(settings);
		m_MinLen.loadSettingsFrom(settings);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		// Checks each key is present and readable without changing the current values.
		m_AdapterSeqs.validateSettings(settings);
		m_SimThresh.validateSettings(settings);
		m_QualThresh.validateSettings(settings);
		m_SeqCol.validateSettings(settings);
		m_QualCol.validateSettings(settings);
		m_MinLen.validateSettings(settings);
		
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
	
	
	public static SettingsModelString createAdapterSeq(){
		return new SettingsModelString(ADAPTERSEQ,"");
	}
	
	/**
	 * A candidate matches only if its similar fraction strictly exceeds this value.
	 */
	public static SettingsModelDouble creatSimThresh(){
		return new SettingsModelDouble(SIMTHRESH,0.85);
	}
	
	/**
	 * Compared with the raw character codes of the quality string.
	 */
	public static SettingsModelInteger creatQualThresh(){
		return new SettingsModelInteger(QUALTHRESH,85);		
	}
	
	public static SettingsModelString createSeqCol(){
		return new SettingsModelString(SEQUENCECOLUMN,"");
	}
	
	public static SettingsModelString createQualCol(){
		return new SettingsModelString(QUALITYCOLUMN,"");
	}
	
	/**
	 * Minimum read bases that must remain at the last start tried.
	 */
	public static SettingsModelInteger createMinLen(){
		return new SettingsModelInteger(MINLEN,5);		
	}
	
}
