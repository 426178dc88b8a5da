/*
 * Writes one input table as a BEDGraph text file. The rows are sorted by chromosome and position,
 * runs of adjacent positions with equal value are merged into intervals, and each interval is
 * written as a tab-separated line. Five settings models, keyed by the constants below, hold the
 * output path, three column names and a position offset; the same static factories feed the
 * dialog. configure checks the output path before execution, execute reads the settings, sorts,
 * merges and writes, and writeLine uses the offset that execute copies into a field. The node has
 * no output ports.
 */
package org.belritix.pf2.tools.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import net.sf.picard.io.IoUtil;

import org.knime.base.data.sort.SortedTable;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DoubleCell;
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
import org.knime.core.node.defaultnodesettings.SettingsModelInteger;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of BEDGraphWriter.
 * Special for Knime
 *
 */
public class BEDGraphWriterNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(BEDGraphWriterNodeModel.class);
        
    /**
     * Settings keys; saved settings are stored and looked up by these strings, so each must stay
     * unique and unchanged.
     */
    private static final String OUTFILE = "OUTFILE";
    private static final String CHRCOL = "CHRCOL";
    private static final String POSCOL = "POSCOL";
    private static final String VALCOL = "VALCOL";
    private static final String OFFSET = "OFFSET";
    /**
     * Placeholder default for the output path; configure rejects a path equal to it.
     */
    private static final String OUTFILEINIT = "Choose an output file";
    

    private final SettingsModelString m_ChrCol =createChrCol();
    private final SettingsModelInteger m_OffSet =createOffSet();
    private final SettingsModelString m_ValueCol =createValueCol();
    private final SettingsModelString m_PositionCol =createPositionCol();
    private final SettingsModelString m_OutFile =createOutFile();
    /**
     * Copy of the offset taken at the start of execute and added by writeLine to both interval
     * ends; it is 0 until the first execution.
     */
    private int offSet = 0;

    /**
     * The default offset of -1 shifts every written start and end down by one.
     */
    public static SettingsModelInteger createOffSet(){
    	return new SettingsModelInteger(OFFSET, -1);
    }
    public static SettingsModelString createValueCol(){
    	return new SettingsModelString(VALCOL, "Value column");
    }
    public static SettingsModelString createPositionCol(){
    	return new SettingsModelString(POSCOL, "Position column");
    }
    public static SettingsModelString createChrCol(){
    	return new SettingsModelString(CHRCOL, "Chromosome column");
    }
    public static SettingsModelString createOutFile(){
    	return new SettingsModelString(OUTFILE, OUTFILEINIT);
    }

	/**
     * Constructor for the node model.
     */
    protected BEDGraphWriterNodeModel() {
        // One input port and zero output ports.
        super(1, 0);
    }
       

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {


        LOGGER.info("BEDGraphWriter");
        BufferedDataTable table=inData[0];

        // The row count serves only as the denominator of the progress fraction.
        int rowCount = table.getRowCount();
        int currentRow=0;
        
        DataTableSpec inSpec=inData[0].getDataTableSpec();
    	// Indices are resolved by name on the unsorted spec; sorting keeps the column layout, so
    	// they stay valid for the sorted rows.
    	int chrCol_idx=inSpec.findColumnIndex(m_ChrCol.getStringValue());
    	int valCol_idx=inSpec.findColumnIndex(m_ValueCol.getStringValue());
    	int posCol_idx=inSpec.findColumnIndex(m_PositionCol.getStringValue());

    	offSet = m_OffSet.getIntValue();

    	
        // The sort keys are chromosome, then position, both ascending, so each chromosome's
        // positions arrive in increasing order, which the adjacency test below relies on.
        ArrayList<String> colNames= new ArrayList<String>();
        colNames.add(m_ChrCol.getStringValue());
        colNames.add(m_PositionCol.getStringValue());
        boolean[] m_sortOrder=new boolean[2];
        m_sortOrder[0] = true;
        m_sortOrder[1] = true;
        
        exec.setProgress("sorting Table 1");        
    	// The false argument sorts without holding the whole table in memory.
    	SortedTable sortedTable = new SortedTable(table, colNames, m_sortOrder, false, exec);
        table=sortedTable.getBufferedDataTable();
    	Iterator<DataRow> iter = table.iterator();
        // An empty table returns before the file is opened, so no output file is created or
        // overwritten.
        if (!iter.hasNext()) {
        	return null;
        }
		
        // A URL is turned into a file via its URI, the same file configure checks.
        File f_fpName;
        try {
            f_fpName = new File(new URL(m_OutFile.getStringValue()).toURI());
        } catch (URISyntaxException | MalformedURLException e) {
            f_fpName = new File(m_OutFile.getStringValue());
        }
        FileWriter fp = new FileWriter(f_fpName);
		PrintWriter out = new PrintWriter(fp);
		try {
			// The first row seeds the open interval: its start and last position, chromosome and
			// value.
			DataRow row=iter.next();

			int start_pos= ((IntCell)row.getCell(posCol_idx)).getIntValue();
	    	int old_pos=start_pos;
	    	String old_chr=((StringCell)row.getCell(chrCol_idx)).getStringValue();
	    	Double old_val=getValue(row,valCol_idx);
    	
	        // Each later row either extends the open interval (same chromosome, equal value,
	        // position exactly last+1) or closes it. Example with offset -1: rows chr1/10/0.5,
	        // chr1/11/0.5, chr1/13/0.5; 10 and 11 merge, 13 is not 12, so "chr1 9 11 0.5" is
	        // written and 13 opens a new interval, later written as "chr1 12 13 0.5".
	        while(iter.hasNext()) {
	            exec.checkCanceled();     
	            // currentRow counts rows after the first, so the fraction stays below 1.
	            exec.setProgress((double) currentRow / rowCount, " processing row " + currentRow);
	            currentRow++;

	            row=iter.next();

	            int curr_pos= ((IntCell)row.getCell(posCol_idx)).getIntValue();
	            String curr_chr=((StringCell)row.getCell(chrCol_idx)).getStringValue();
	            Double curr_val=getValue(row,valCol_idx);

	            // A chromosome change always ends the interval, whatever the value and position.
	            if (!old_chr.equals(curr_chr)){
	                writeLine(out,old_chr,start_pos,old_pos+1,old_val);
	                old_chr=curr_chr;
	                start_pos=curr_pos;
	                old_pos=curr_pos;
	                old_val=curr_val;
	                continue;
	            }
			
				// Double.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 count
				// as different values.
				if (!old_val.equals(curr_val)){
		    		writeLine(out,old_chr,start_pos,old_pos+1,old_val);
		    		start_pos=curr_pos;
	                old_pos=curr_pos;
	                old_val=curr_val;
	                continue;
	            }

				// A gap ends the interval, and so does a repeated position: with old 11 and
				// current 11 the test fails, and a new interval starts at 11.
				if (old_pos!=curr_pos-1){
		    		writeLine(out,old_chr,start_pos,old_pos+1,old_val);
		    		start_pos=curr_pos;
	                old_pos=curr_pos;
	                old_val=curr_val;
	                continue;
		    	}
	    	
		    	// Extending moves only the last position; the start and value are kept.
		    	old_pos=curr_pos;	    	
	        }
	    	// The interval still open after the loop is written here; its end is exclusive, one
	    	// past the last position.
	    	writeLine(out,old_chr,start_pos,old_pos+1,old_val);
		} finally {
	        // Closing the PrintWriter first flushes its buffered lines into the FileWriter.
	        out.close();
	        fp.close();
		}
        return null;
    }
    
    
    private void writeLine(PrintWriter fp, String chr, int startPos, int endPos, Double val){
        // Fields are chromosome, start+offset, end+offset and the value in Double's text form,
        // tab-separated, e.g. "chr1\t9\t11\t0.5".
        fp.println(chr+"\t"+new Integer(startPos+offSet).toString()+"\t"+new Integer(endPos+offSet).toString()+"\t"+val);
    }

    private Double getValue(DataRow row, int valColIdx){
        // Double cells pass through and int cells are widened; any other cell is parsed from its
        // toString text, and non-numeric text throws NumberFormatException.
        if (row.getCell(valColIdx).getType().equals(DoubleCell.TYPE))
        	return ((DoubleCell)row.getCell(valColIdx)).getDoubleValue();
        else if (row.getCell(valColIdx).getType().equals(IntCell.TYPE))
        	return new Double(((IntCell)row.getCell(valColIdx)).getIntValue());
        else
        	return Double.parseDouble(row.getCell(valColIdx).toString());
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

    	
		/*validate the output file*/
        String m_fpName=m_OutFile.getStringValue();
        File f_fpName;
        try {            
            URL newURL = new URL(m_fpName);
            f_fpName = new File(newURL.toURI()) ;
        } catch (URISyntaxException e) {
        	f_fpName = new File(m_fpName);
        } catch (MalformedURLException e) {
        	f_fpName = new File(m_fpName);
        }
        
        // The check runs on the resolved file, so a file URL and a plain path naming the same
        // target are treated alike.
        IoUtil.assertFileIsWritable(f_fpName);
    	// The placeholder still in place means no file was chosen.
    	if (m_fpName.equals(OUTFILEINIT))
    		throw new InvalidSettingsException("Filename is is not set");
    	
    	// An existing file only raises a warning; execute's FileWriter truncates it.
    	if (f_fpName.exists())
    		super.setWarningMessage("Output file already exists. Overwriting!");
    	
    	// The node has no output ports, so no specs are returned.
    	return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

    	// Save, validate and load each cover the same five models; a model missing from one of
    	// them would not be stored or checked.
    	m_ChrCol.saveSettingsTo(settings);
        m_OffSet.saveSettingsTo(settings);
        m_ValueCol.saveSettingsTo(settings);
        m_PositionCol.saveSettingsTo(settings);
        m_OutFile.saveSettingsTo(settings);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
            	// Called only after validateSettings has accepted the same settings.
            	m_ChrCol.loadSettingsFrom(settings);
                m_OffSet.loadSettingsFrom(settings);
                m_ValueCol.loadSettingsFrom(settings);
                m_PositionCol.loadSettingsFrom(settings);
                m_OutFile.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
		m_ChrCol.validateSettings(settings);
        m_OffSet.validateSettings(settings);
        m_ValueCol.validateSettings(settings);
        m_PositionCol.validateSettings(settings);
        m_OutFile.validateSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException, CanceledExecutionException {
    	
    }

}
