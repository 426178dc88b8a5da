package org.belritix.pf2.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.knime.base.data.sort.SortedTable;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowIterator;
import org.knime.core.data.RowKey;
import org.knime.core.data.StringValue;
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
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * This is the model implementation of JoinSorted.
 * Joins two tables on a string column; the tables are sorted first
 * unless they are flagged as already sorted.
 *
 */
public class JoinSortedNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger.getLogger(JoinSortedNodeModel.class);
    
    
    /** the settings key which is used to retrieve and 
      *  store the settings (from the dialog or from a settings file)    
      */  
    static final String JSCOL1 = "JS_col1"; 
    static final String JSCOL2 = "JS_col2";
    private static final String JSSORTED = "JS_sorted";
        
    // the settings models
    final SettingsModelString m_Col1 = createJS_Col1();
    final SettingsModelString m_Col2 = createJS_Col2();
    final SettingsModelBoolean m_sorted = createJS_sorted();
    
    /**
     * Constructor for the node model.
     */
    protected JoinSortedNodeModel() {
        
        super(2, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws InvalidSettingsException, CanceledExecutionException {
                
		LOGGER.info("JoinSorted started");
        
        DataTableSpec[] inSpecs = new DataTableSpec[2];
        inSpecs[0] = inData[0].getDataTableSpec();
        inSpecs[1] = inData[1].getDataTableSpec();
        
        int nrCol1 = inSpecs[0].getNumColumns();
        int nrCol2 = inSpecs[1].getNumColumns();
        
        BufferedDataTable table1 = inData[0];
        BufferedDataTable table2 = inData[1];

        // Table Spec for Output Table
        DataTableSpec outputSpec = combineTables(inSpecs[0], inSpecs[1]);
        // Built the same way as in configure, so the output matches the spec announced there.
        final BufferedDataContainer container = exec.createDataContainer(outputSpec);

        // get column names
        String col1Name = m_Col1.getStringValue();
        String col2Name = m_Col2.getStringValue();
        
        // get column IDs
        int col1Idx = inSpecs[0].findColumnIndex(col1Name);
        int col2Idx = inSpecs[1].findColumnIndex(col2Name);
        
        // get sorted parameter
        Boolean isSorted = m_sorted.getBooleanValue();
        
        if(!isSorted) {
            ArrayList<String> col1Names = new ArrayList<String>(); col1Names.add(col1Name);
            ArrayList<String> col2Names = new ArrayList<String>(); col2Names.add(col2Name);
            // One ascending sort key, the join column. The false argument tells SortedTable not to
            // sort in memory.
            boolean m_sortOrder[] = new boolean[1]; m_sortOrder[0] = true;
            
            exec.setProgress("sorting Table 1");
            SortedTable sortedTable1 = new SortedTable(table1, col1Names, m_sortOrder, false, exec);
            table1 = sortedTable1.getBufferedDataTable();

            exec.setProgress("sorting Table 2");
            SortedTable sortedTable2 = new SortedTable(table2, col2Names, m_sortOrder, false, exec);
            table2 = sortedTable2.getBufferedDataTable();
        }
        
        // common muxing routine
        RowIterator rowIter1 = table1.iterator();
        RowIterator rowIter2 = table2.iterator();

        int rowCount=0;
        
		// Each tupel holds the current row plus one row of lookahead. The lookahead is what lets
		// the loop notice a key repeated on either side.
		tupel tup1 = new tupel(rowIter1, col1Idx);
        tupel tup2 = new tupel(rowIter2, col2Idx);
        
        
        // Every pass that does not stop writes exactly one output row: a matched pair, or one side
        // padded with missing cells. tupel.next() only moves a side marked written, so repeated
        // next() calls below do nothing to a side that already moved.
        while(true) {
            // check if the execution monitor was canceled
            // if canceled -> stop the execution
            exec.checkCanceled();
            exec.setProgress((double)rowCount / (double)Math.max(1, table1.getRowCount()+table2.getRowCount()) , " processing row " + rowCount);
            
            // Also the exit when both tables start empty. If only one is empty, its partner's rows
            // are all written padded by the branches below.
            if((tup1.getThisRow()==null) && (tup2.getThisRow()==null)){
                break;
            } else if((tup1.getThisRow()==null) && !(tup2.getThisRow()==null)){
                // only second row is left
                write2table(container, null, tup2.getThisRow(), nrCol1, nrCol2, rowCount++);
                tup2.setWritten(true);
                tup2.next();
                continue;
                
            } else if(!(tup1.getThisRow()==null) && (tup2.getThisRow()==null)){
                // only 1st row is left
                write2table(container, tup1.getThisRow(), null, nrCol1, nrCol2, rowCount++);
                tup1.setWritten(true);
                tup1.next();
                continue;
                
            } else { // tables do not end
                // write rows
                if( tup1.getThisRefVal().equals(tup2.getThisRefVal()) ){
                    // both Rows get concatenated
                    write2table(container, tup1.getThisRow(), tup2.getThisRow(), nrCol1, nrCol2, rowCount++);
                    tup1.setWritten(true);
                    tup2.setWritten(true);
                    
                } else {// both Rows do not get concatenated 
                    // Keys differ. The smaller key is written alone and only that side advances,
                    // which keeps the output ascending by key. Example: keys "a" and "b" write the
                    // table 1 row "a" first. A missing key is the smallest, as the sort puts it first.
                    if(tup2.getThisRefVal().isMissing() || !tup1.getThisRefVal().isMissing() && tup1.getThisRefVal().toString().compareTo( tup2.getThisRefVal().toString()) > 0  ) {
                        // 2nd Row is written
                        write2table(container, null, tup2.getThisRow(), nrCol1, nrCol2, rowCount++);
                        tup2.setWritten(true);
                        tup2.next();
                        
                    } else { // 1st  Row is written
                        write2table(container, tup1.getThisRow(), null, nrCol1, nrCol2, rowCount++);
                        tup1.setWritten(true);
                        tup1.next();
                    }
                }
                
            }

            // update Row
            if((tup1.getNextRow()==null) && (tup2.getNextRow() == null) && tup1.iswritten()){
                // the last rows of both tables were written as a pair
                break; // we are done

            } else if(tup1.getNextRefVal()==null) {
                // table 1 is at its end; after a pair it moves on too, unless table 2 repeats the key
                if(tup1.iswritten() && !tup1.getThisRefVal().equals(tup2.getNextRefVal())) { tup1.next(); }
                tup2.next();
                
            } else if(tup1.getNextRefVal().equals(tup2.getNextRefVal())){
                // both row Strings are the same

                tup1.next();
                // The next keys match, so both move and the following pass pairs them.
                tup2.next();
                
            } else if(tup1.getThisRefVal().equals(tup2.getNextRefVal())){
                // first row timed out
                
                // second row is kept
                tup2.next();
                
            } else if(tup1.getNextRefVal().equals(tup2.getThisRefVal())){
                // second row timed out
                
                // first row is kept
                tup1.next();
                
            } else { // all are different
                // After a pair both sides move. next() leaves alone any side not marked written.
                tup1.next();
                tup2.next();
            }
            
      
            
        } // while(true)

        // The container must be closed before getTable is called.
        container.close();
        final BufferedDataTable out = container.getTable();
        
        return new BufferedDataTable[]{out};
    }

    /**
     * Write a line in the table; a missing row is filled with missing cells
     * @param Row1 row of the first table, may be null
     * @param Row2 row of the second table, may be null
     */
    private  void write2table(final BufferedDataContainer container, DataRow Row1, DataRow Row2, int nrCol1, int nrCol2, int rowCount){
        // Output layout is all table 1 columns, then all table 2 columns, the same order as
        // combineTables.
        DataCell[] cells = new DataCell[nrCol1+nrCol2];
        int colCount=0;

        for (int i=0 ; i < nrCol1; i++) {
            // put all fields of table1 in the output table
            if(Row1 == null) {
                // A null row means this key has no partner, so its side gets missing cells.
                cells[colCount] = DataType.getMissingCell();
            } else {
                cells[colCount] = Row1.getCell(i);
            }
            colCount ++;
        }
        
        for (int i=0 ; i < nrCol2; i++) {
            // put all fields of table 2 in the output table
            if(Row2 == null) {
                cells[colCount] = DataType.getMissingCell();
            }
            else {
                cells[colCount] = Row2.getCell(i);

            }
            colCount++;
        }

        // rowCount grows by one per written row, so keys key_0, key_1, ... are unique. Input row
        // keys are not kept.
        DataRow row_out = new DefaultRow(new RowKey("key_"+rowCount) , cells);
        
        container.addRowToTable(row_out);

    } // write 2 table
    
    
    /**
     * Cursor over one sorted table: current row and key, one row of lookahead, and a written flag
     * that controls advancing.
     */
    private static class tupel{
        private boolean iswritten = false;
        private DataRow thisRow = null;
        private DataRow nextRow = null;
        private DataCell thisRefVal;
        private DataCell nextRefVal;
        private int refIdx;
        private RowIterator rowIter;

        public DataCell getThisRefVal(){ return thisRefVal;}
        public DataCell getNextRefVal(){ return nextRefVal;}

        public tupel(RowIterator myRowIter, int idx){
            rowIter = myRowIter;
            refIdx = idx;
            if (myRowIter.hasNext()) {
                thisRow = myRowIter.next();
                // Join cells are kept as cells: a missing key matches only another missing key.
                thisRefVal = thisRow.getCell(refIdx);
                
                if (myRowIter.hasNext()) {
                    nextRow = myRowIter.next();
                    nextRefVal = nextRow.getCell(refIdx);
                }
            }
            
        }

        DataRow getThisRow(){ return thisRow; }
        DataRow getNextRow(){ return nextRow; }
        
        void setWritten(boolean val){ iswritten = val;}
        boolean iswritten(){return iswritten;}

        void next(){
            // Advances only when the current row was written; otherwise the call does nothing.
            if (iswritten) {
                thisRow = nextRow;
                thisRefVal = nextRefVal;
                iswritten = false;
                if(rowIter.hasNext()){
                    nextRow = rowIter.next();
                    nextRefVal = nextRow.getCell(refIdx);
                } else {
                    // Past the last row the lookahead becomes null. One more advance makes the
                    // current row null, which the merge loop reads as end of table.
                    nextRow = null;
                    nextRefVal = null;
                }
            }
            
        }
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
        
        DataTableSpec inSpec1 = inSpecs[0];
        DataTableSpec inSpec2 = inSpecs[1];

        String col1Column = m_Col1.getStringValue();
        String col2Column = m_Col2.getStringValue();
        
        DataColumnSpec col1Spec = inSpec1.getColumnSpec(col1Column);
        DataColumnSpec col2Spec = inSpec2.getColumnSpec(col2Column);
        
        
        // A join column must exist and hold string-compatible values.
        boolean isValid1 = col1Spec != null && col1Spec.getType().isCompatible(StringValue.class);
        boolean isValid2 = col2Spec != null && col2Spec.getType().isCompatible(StringValue.class);
        
        // A name that is set but unusable is an error. An unset (null) name is guessed below.
        if (col1Column != null && !isValid1) {
            throw new InvalidSettingsException("Class column \""
                    + col1Column + "\" not found or incompatible");
        }
        if (col2Column != null && !isValid2) {
            throw new InvalidSettingsException("Class column \""
                    + col2Column + "\" not found or incompatible");
        }
        
        if (col1Column == null) {
            assert !isValid1 : "No string column set but valid configuration";
            // Scanning from the last column backwards picks the rightmost string-compatible
            // column.
            for (int i = inSpec1.getNumColumns() - 1; i >= 0; i--) {
                if (inSpec1.getColumnSpec(i).getType().isCompatible(StringValue.class)) {
                    // StringGuessr
                    m_Col1.setStringValue(
                            inSpec1.getColumnSpec(i).getName());
                    super.setWarningMessage("Guessing target column: \""
                            +  m_Col1.getStringValue()
                            + "\".");
                    break;
                }
            }
            // Still null means the table has no string-compatible column.
            col1Column =  m_Col1.getStringValue();
            if (col1Column == null) {
                throw new InvalidSettingsException(
                        "Table 1 contains no string columns.");
            }
        }

        // second col
        if (col2Column == null) {
            assert !isValid2 : "No string column set but valid configuration";
            for (int i = inSpec2.getNumColumns() - 1; i >= 0; i--) {
                if (inSpec2.getColumnSpec(i).getType().isCompatible(StringValue.class)) {
                    // StringGuessr
                    m_Col2.setStringValue(
                            inSpec2.getColumnSpec(i).getName());
                    super.setWarningMessage("Guessing target column: \""
                            +  m_Col2.getStringValue()
                            + "\".");
                    break;
                }
            }
            col2Column =  m_Col2.getStringValue();
            if (col2Column == null) {
                throw new InvalidSettingsException(
                        "Table 2 contains no string columns.");
            }
        }
        
        return new DataTableSpec[]{combineTables(inSpecs[0], inSpecs[1])};
        
    }
    
    /**
     * 
     * Rename Duplicate Columns in joined tables
     * @param inSpec1
     * @param inSpec2
     * @return the spec of the joined table
     * @throws InvalidSettingsException
     */
    
    protected DataTableSpec combineTables(DataTableSpec inSpec1, DataTableSpec inSpec2) throws InvalidSettingsException{
        
        int nrCol1 = inSpec1.getNumColumns();
        int nrCol2 = inSpec2.getNumColumns();

        // Table Spec for Output Table
        DataColumnSpec[] cspecs = new DataColumnSpec[nrCol1 + nrCol2];
        int colCount = 0;
        for (int i=0 ; i < nrCol1; i++) {
            // put all fields of table 1
            cspecs[colCount] = inSpec1.getColumnSpec(i);
            colCount++;
        }
        
        Integer nr = 1;
        for (int i2=0 ; i2 < nrCol2; i2++) {
            // put all fields of table 2
            DataColumnSpec spec2 = inSpec2.getColumnSpec(i2);

            // A clash is with a table 1 name or with a spec already placed. The second check
            // compares whole column specs, not just names.
            if (inSpec1.containsName(spec2.getName()) || Arrays.asList(cspecs).contains(spec2)){

                // Appends _n with the smallest n whose name is not in table 2, repeating while the
                // result still clashes. Example: "id" in both tables becomes "id_1", or "id_2" if
                // table 2 already has "id_1".
                do{
                    nr = 1;
                    // incrementing name 
                    while (inSpec2.containsName(spec2.getName()+"_"+nr.toString())) {
                        nr++;
                    }
                    // The renamed spec carries only the name and type of the original column.
                    spec2 = new DataColumnSpecCreator(spec2.getName()+"_"+nr.toString(), spec2.getType()).createSpec();
                } while(inSpec1.containsName(spec2.getName()) || Arrays.asList(cspecs).contains(spec2));
            }

            cspecs[colCount] = spec2;
            colCount++;
        } // i2

        return new DataTableSpec(cspecs);
    }
    

    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        m_Col1.saveSettingsTo(settings);
        m_Col2.saveSettingsTo(settings);
        m_sorted.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_Col1.loadSettingsFrom(settings);
        m_Col2.loadSettingsFrom(settings);
        try {
            m_sorted.loadSettingsFrom(settings);
        } catch (InvalidSettingsException ise) {
            // Settings without the sorted flag load as false, so both tables get sorted.
            m_sorted.setBooleanValue(false);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        m_Col1.validateSettings(settings);
        m_Col2.validateSettings(settings);
        m_sorted.validateSettings(settings);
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
     * Create the first mandatory column name 
     * @return SettingsModel containing the column name of the first table
     */
    public static SettingsModelString createJS_Col1() {
        // A null default means no column is chosen yet; configure then guesses one.
        return new SettingsModelString(JSCOL1, null);
    }
    /**
     * Create the second mandatory column name 
     * @return SettingsModel containing the column name of the second table
     */
    public static SettingsModelString createJS_Col2() {
        return new SettingsModelString(JSCOL2, null);
    }
    
    /**
     * sort boolean flag
     * @return SettingsModel with boolean seeting
     */
    public static SettingsModelBoolean createJS_sorted() {
        // Defaults to true: inputs are taken as already sorted and are not sorted again.
        return new SettingsModelBoolean(JSSORTED, true);
    }
    
    
}
