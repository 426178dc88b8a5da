/*
 * Merges consecutive rows into regions: rows that share a chromosome and whose position is exactly
 * one more than the previous row's position extend the current region. Each region is written as
 * chromosome, start, end, the space-separated count values of its rows, and the number of rows
 * merged ("length"). Rows with a missing chromosome, position or count are skipped. The three
 * chosen column names are held in settings models built by static factories that the dialog also
 * calls, so both use the same keys; configure rejects names not found in the input spec before
 * execute runs.
 */
package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.IntValue;
import org.knime.core.data.RowKey;
import org.knime.core.data.StringValue;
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
 * This is the model implementation of GetRegions.
 * The Node separates overlapping regions of data based on (curently) chromosome/position
 */
public class GetRegionsNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger logger = NodeLogger.getLogger(GetRegionsNodeModel.class);
        
    static final String CFGKEY_COUNT = "Count";

    /** the settings keys for the selected columns. */
    static final String GR_chr = "GR_chr";
    /**
     * Distinct keys let the three column settings sit side by side in one settings object.
     */
    static final String GR_pos = "GR_pos";
    static final String GR_count = "GR_count";
    static final int DEFAULT_COUNT = 100;

    /**
     * Constructor for the node model.
     */
    protected GetRegionsNodeModel() {
        // One input table in, one region table out.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {

        BufferedDataTable table = inData[0];
        
        // Used only for the progress fraction; an empty table never enters the loop, so no
        // division by zero occurs.
        int rowCount = table.getRowCount();  // necessary for the calculation of the progress
        int currentRow= 0; // necessary for the calculation of the progress

        DataTableSpec inSpec = inData[0].getDataTableSpec();
        logger.info("Node Model Stub... this is not yet implemented !");
        
        DataColumnSpec[] allColSpecs = new DataColumnSpec[5];
        allColSpecs[0] = new DataColumnSpecCreator("Chromosome", StringCell.TYPE).createSpec();
        allColSpecs[1] = new DataColumnSpecCreator("start", IntCell.TYPE).createSpec();
        allColSpecs[2] = new DataColumnSpecCreator("end", IntCell.TYPE).createSpec();
        // "count" is a string column because it holds all merged count values joined by spaces,
        // e.g. "5 7".
        allColSpecs[3] = new DataColumnSpecCreator("count", StringCell.TYPE).createSpec();
        allColSpecs[4] = new DataColumnSpecCreator("length", IntCell.TYPE).createSpec();
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        BufferedDataContainer container = exec.createDataContainer(outputSpec);
    
        // These indices are valid because configure has already rejected any selected name missing
        // from the input spec.
        int chr_idx = inSpec.findColumnIndex(m_chr.getStringValue());        
        int pos_idx = inSpec.findColumnIndex(m_pos.getStringValue());        
        int count_idx = inSpec.findColumnIndex(m_count.getStringValue());        
        
        
        // process rows
        
        int row_counter = 0 ;
        
        // start and old_pos are the first and last positions of the open region; out_count and
        // anz_count gather its counts and row number.
        int start = 0 ;
        int old_pos = 0 ;
        String out_count = null ;
        String chr = null ;
        String old_chr = null ;
        int anz_count = 0 ;
                
        boolean foundMissing = false;
        for (DataRow row : table) {
            final double progr= (double) currentRow / rowCount;
            exec.checkCanceled();
            exec.setProgress(progr, " processing row "+ currentRow);

            if ( (row.getCell(chr_idx).isMissing()) && (!foundMissing)) 
                {
                logger.info( "found missing cell");
                foundMissing = true;
                }
            // A row with a missing chromosome, position or count belongs to no region and is skipped.
            if (row.getCell(chr_idx).isMissing() || row.getCell(pos_idx).isMissing() || row.getCell(count_idx).isMissing())
                {
                // currentRow still advances for skipped rows so the progress message keeps pace
                // with the table.
                currentRow ++ ;
                continue;
                }
            
            chr = ((StringValue) row.getCell(chr_idx)).getStringValue();
            // pos is unboxed wherever it meets the int fields, so the comparison with old_pos + 1
            // compares values, not references.
            Integer pos = ((IntValue) row.getCell(pos_idx)).getIntValue() ;
            String count = Integer.toString( ((IntValue) row.getCell(count_idx)).getIntValue() );
        
            // old_chr is null only until the first usable row, which opens the first region with
            // start and end both at its position.
            if ( old_chr == null)
                { // anfang des Blocks
                old_chr  = chr;
                old_pos = pos ;
                start = pos ;
                out_count = count ;
                anz_count = 1 ;
                currentRow ++ ;
                continue;
                }
            else 
                {
                // An empty previous chromosome string is treated as matching any chromosome, and a
                // previous position of 0 lets any next position extend the region. Example:
                // (chr1,10,5), (chr1,11,7), (chr1,13,2), (chr2,14,1) yields chr1 10-11 "5 7"
                // length 2, chr1 13-13 "2" length 1, and chr2 14-14 "1" length 1.
                if ( (old_chr.equals(""))  || (old_chr.equals(chr)) ) // same chromosome (or empty previous one) ...
                    if (((old_pos == 0) || (old_pos+1 == pos)))
                        { // ...and direct follow-up position: extend the region
                        old_pos = pos ;
                        out_count += " " + count ;
                        anz_count ++ ;
                        old_chr = chr  ;
                        }
                    else
                        { // ...but a gap in the positions: write out and start a new region
                        DataCell[] cells = new DataCell[5];

                        // write out row
                        cells[0] = new StringCell(old_chr);
                        cells[1] = new IntCell(start);                    
                        cells[2] = new IntCell(old_pos);
                        cells[3] = new StringCell(out_count);
                        cells[4] = new IntCell(anz_count);

                        // Keys are numbered in write order, RowKey0, RowKey1, and so on, so they
                        // stay unique whatever the chromosome values are.
                        DataRow row_out = new DefaultRow(new RowKey("RowKey" + row_counter), cells);
                        container.addRowToTable(row_out);
                        row_counter ++ ;

                        old_chr = chr  ;
                        old_pos = pos ; 
                        start = pos ;
                        anz_count = 1 ; 
                        out_count = count ;
                        } 
                else // new chromosom ; that means write out + restart counter
                    {
                    // Reached when the chromosome changes; the closed region is written whatever
                    // the position gap is, and the new row starts the next region.
                    DataCell[] cells2 = new DataCell[5];

                    cells2[0] = new StringCell(old_chr);
                    cells2[1] = new IntCell(start);
                    cells2[2] = new IntCell(old_pos);
                    cells2[3] = new StringCell(out_count);
                    cells2[4] = new IntCell(anz_count);

                    DataRow row_out2 = new DefaultRow(new RowKey("RowKey" + row_counter), cells2);
                    container.addRowToTable(row_out2);
                    row_counter ++ ;
                    old_chr = chr  ;
                    old_pos = pos ; 
                    start = pos ;
                    anz_count = 1 ; 
                    out_count = count ; 
                    }
                }
            
            currentRow ++ ;
      } 
        
// write the last line
        if (old_chr != null) {
        // The loop only writes a region when a later row closes it, so the last open region is
        // written here; empty or all-missing input leaves old_chr null and yields an empty table.
        DataCell[] cells = new DataCell[5];

        cells[0] = new StringCell(old_chr);
        cells[1] = new IntCell(start);
        cells[2] = new IntCell(old_pos);
        cells[3] = new StringCell(out_count);
        cells[4] = new IntCell(anz_count);

        DataRow row_out = new DefaultRow(new RowKey("RowKey" + row_counter), cells);
        container.addRowToTable(row_out);
        }

        // The container must be closed before its table can be fetched.
        container.close();
        BufferedDataTable out = container.getTable();
        return new BufferedDataTable[]{out};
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

// the definition of the output table
        
        DataColumnSpec[] allColSpecs = new DataColumnSpec[5];
        // This layout must match the one execute builds, since downstream nodes are configured
        // against it before any data flows.
        allColSpecs[0] = new DataColumnSpecCreator("Chromosome", StringCell.TYPE).createSpec();
        allColSpecs[1] = new DataColumnSpecCreator("start", IntCell.TYPE).createSpec();
        allColSpecs[2] = new DataColumnSpecCreator("end", IntCell.TYPE).createSpec();
        allColSpecs[3] = new DataColumnSpecCreator("count", StringCell.TYPE).createSpec();
        allColSpecs[4] = new DataColumnSpecCreator("length", IntCell.TYPE).createSpec();
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        // findColumnIndex gives -1 for a name absent from the input, so an unset default or a
        // renamed column fails here at configure time instead of during execute.
        for (SettingsModelString m : new SettingsModelString[]{m_chr, m_pos, m_count}) {
            if (inSpecs[0].findColumnIndex(m.getStringValue()) < 0) {
                throw new InvalidSettingsException("Column \"" + m.getStringValue() + "\" is not in the input.");
            }
        }
        return new DataTableSpec[]{outputSpec};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {        
        m_chr.saveSettingsTo(settings);
        m_pos.saveSettingsTo(settings);
        m_count.saveSettingsTo(settings);           
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {        
        // The framework calls validateSettings on the same settings first, so all three keys are
        // present when these loads run.
        m_chr.loadSettingsFrom(settings);
        m_pos.loadSettingsFrom(settings);
        m_count.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_chr.validateSettings(settings);
        m_pos.validateSettings(settings);
        m_count.validateSettings(settings);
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

    
    // defining the internal property fields to store the dialog selections
    private final SettingsModelString m_chr = createChr();
    /**
     * Field initializers run at construction whatever their place in the class, so these models
     * exist before any settings method is called.
     */
    private final SettingsModelString m_pos = createPos();
    private final SettingsModelString m_count = createCount();

    /**
     * 
     * @return
     * this creates the Settings Model for the Chromosome column
     */
    public static SettingsModelString createChr() {
        // GetRegionsNodeDialog calls this same factory, which is what ties the dialog's column
        // choice to the key the model saves and loads.
        return new SettingsModelString(GR_chr, "Select a column");
    }

    /**
     * 
     * @return
     * this creates the Settings Model for the Position column
     */
    public static SettingsModelString createPos() {
        return new SettingsModelString(GR_pos, "Select a column");
    }
    
    /**
     * 
     * @return
     * this creates the Settings Model for the Count column
     */
    public static SettingsModelString createCount() {
        return new SettingsModelString(GR_count, "Select a column");
    }
    

}
