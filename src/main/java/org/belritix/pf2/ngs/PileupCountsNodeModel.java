/*
 * Appends nine integer columns to the input table, each counting one kind of event in the pileup
 * read-base string held in the column chosen in the settings. configure checks that this column
 * exists and holds string-compatible values, then derives the output spec from the same column
 * rearranger that execute later applies, so spec and data agree on column names and order. Each
 * appended column is its own cell factory that rescans the whole string: it steps over the
 * character after '^', skips the digit-prefixed sequences after '+' and '-', and counts its own
 * symbols in what remains. A missing input cell yields a missing cell in every appended column.
 * The selected column name is the node's only per-instance state, saved, validated and loaded
 * through the settings methods.
 */
package org.belritix.pf2.ngs;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.StringValue;
import org.knime.core.data.container.ColumnRearranger;
import org.knime.core.data.container.SingleCellFactory;
import org.knime.core.data.def.IntCell;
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
 * get number of the counts for the different event types from a pileup string
 */
public class PileupCountsNodeModel extends NodeModel {
    
    /**
     * Settings key for the selected read base column; createReadBaseColStr builds its model under
     * this key, so every model made by that method reads and writes the same entry.
     */
    private static final String READBASECOL = "ReadBaseCol";

    // the read base column selected in the dialog
    private final SettingsModelString m_readBaseColStr =
        createReadBaseColStr();
    
    /**
     * Receives the exceptions raised when an indel length cannot be parsed as an int; the scan
     * then goes on with that length taken as zero.
     */
    private static final NodeLogger LOGGER =
        NodeLogger.getLogger(PileupCountsNodeModel.class);
    
   

    /**
     * Constructor for the node model.
     */
    protected PileupCountsNodeModel() {
    
        // one incoming port and one outgoing port
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {

        // append the count columns to the input table
        ColumnRearranger rearranger = createColumnRearranger(inData[0].getDataTableSpec());
        // Uses a rearranger built the same way as in configure, so the input columns are kept as
        // they are and the nine count columns follow them in append order.
        BufferedDataTable out = exec.createColumnRearrangeTable(inData[0], rearranger, exec);
        return new BufferedDataTable[]{out};
    }
            
    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
        // nothing to do 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {

        // The column is resolved by name on each configure, so a column that was renamed or
        // removed upstream is reported here rather than during execution.
        int readBaseIdx = inSpecs[0].findColumnIndex(
                m_readBaseColStr.getStringValue());
        // A negative index means the stored name does not match any column of the input spec.
        if (readBaseIdx < 0) {
            throw new InvalidSettingsException("Read base column \"" + m_readBaseColStr.getStringValue() + "\" is not in the input.");
        }
        DataColumnSpec readBaseSpec = inSpecs[0].getColumnSpec(readBaseIdx);
        // Every factory casts non-missing cells to StringValue, so this type check is what keeps
        // that cast from failing when rows are processed.
        if (!readBaseSpec.getType().isCompatible(StringValue.class)) {
            throw new InvalidSettingsException("Invalid type at first column.");
        }
        
        // The output spec comes from the same rearranger construction that execute uses, so the
        // nine appended names and IntCell types are declared before any row is read.
        ColumnRearranger rearranger = createColumnRearranger(inSpecs[0]);
        DataTableSpec result = rearranger.createSpec();
        return new DataTableSpec[]{result};
    }

    /**
     * Builds a rearranger that keeps every input column and appends nine IntCell columns in this
     * order: match forward, match reverse, forward starts, reverse starts, ends, forward
     * mismatches, reverse mismatches, insertions, deletions. Each factory captures the index found
     * here and repeats the same scan rules, so a change to how '^', '+' or '-' is skipped has to
     * be made in all nine for the columns to stay consistent with one another.
     */
    private ColumnRearranger createColumnRearranger(final DataTableSpec in) {

        // Starting from the full input spec keeps all input columns; the appended count columns
        // come after them.
        ColumnRearranger c = new ColumnRearranger(in);
        // Looked up once and captured by all nine anonymous factories; configure has already
        // rejected a name that gives a negative index.
        final int readBaseIdx = in.findColumnIndex(
                m_readBaseColStr.getStringValue());
        
        
        
        // Add all match forward Counts
        DataColumnSpecCreator appColSpecCreator =
            new DataColumnSpecCreator("Match fw count", IntCell.TYPE);
        DataColumnSpec appSpecMatchFW = appColSpecCreator.createSpec();

        // Counts '.' symbols, the forward-strand match marker, outside the character after '^' and
        // outside indel sequences.
        c.append(new SingleCellFactory(appSpecMatchFW) {

            @Override
            public DataCell getCell(final DataRow row) {

            	// Uses the index captured when the rearranger was built, so the table at execution
            	// must have the layout configure checked.
            	DataCell cell = row.getCell(readBaseIdx);
            	// A missing pileup string gives a missing count rather than zero, which keeps "no
            	// data" apart from "no events".
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	// Example: for "^I.,+2AG." the scan skips 'I' after '^', counts '.', passes
	            	// ',', skips "2AG" after '+', and counts the final '.', giving 2.
	            	int MFcount = 0;
	            	// configure accepts only string-compatible columns, so every non-missing cell is a StringValue.
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	//iterate through readBaseString
	            	for (int i = 0; i < readBase.length(); i++)   {
	            		//compare all positition elements with . (Match Forward Strand)
	            		char ch = readBase.charAt(i);
	            		//skip these elements
	            		if (ch == '^'){	i++; }
	            		//skip insertions
	            		else if (ch == '+') {
	            			// Moves onto the first length digit so the search below starts at the
	            			// number that follows '+'.
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        // group() needs this find to succeed, so a digit run must exist in the
	                        // rest of the string; the search is not anchored, so the length digits
	                        // are expected directly after the sign.
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			// The regex admits only digits, so parsing can fail only when the
	            			// number overflows int; num then stays 0 and only the digits
	            			// themselves are skipped.
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 	
	            			// The width of the number, e.g. 2 for "12", is needed because the
	            			// digits occupy characters that must be skipped as well.
	            			int anzDig = matcher.group().length();
	            			// Leaves i on the last inserted base so the loop increment lands just
	            			// past the event. Example: '+' followed by "12" and twelve bases: i is
	            			// on '1', anzDig is 2, num is 12, so i advances by 13 and the next
	            			// pass reads the character after the twelfth base.
	            			i = (i+anzDig+num-1);
	            			}
	            		//skip deletions
	                    else if (ch == '-'){
	                    	// Deletions use the same length-prefixed skip, so the bases listed
	                    	// after '-' are never counted as matches or mismatches.
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e); } 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    //count matching elements
	                    else {
	                    	// Only '.' counts here; any other character, including ',' and '$',
	                    	// falls through to the default.
	                    	switch (ch) {
		                    case '.' : MFcount++; break;
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(MFcount);
	            	return dc;  
         	
            } }
        });
        
        
        // Add all match reverse Counts
        DataColumnSpecCreator appColSpecCreatorMR =
            new DataColumnSpecCreator("Match rev. count", IntCell.TYPE);
        DataColumnSpec appSpecMatchR = appColSpecCreatorMR.createSpec();
        // Counts ',' symbols, the reverse-strand match marker, under the same skip rules as the
        // forward match column.
        c.append(new SingleCellFactory(appSpecMatchR) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int MRcount = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();	
	            	for (int i = 0; i < readBase.length(); i++)   {
	            		char ch = readBase.charAt(i);
	            		// Same skipping of the character after '^' and of indel sequences as the
	            		// forward column, so both match counts cover the same positions.
	            		if (ch == '^'){i++;}
	            		else if (ch == '+') {i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){ 
	            				LOGGER.info(e);	} 
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	                    else if (ch == '-'){i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                    	matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){ 
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1); }
	                    else {
		                    	switch (ch) {
			                    // Only ',' counts; '.', letters and '$' fall through to the
			                    // default.
			                    case ',' : MRcount++; break;
			                    default : break;}
		                    }
		            	}
	
		            	DataCell dc = new IntCell(MRcount);
		            	return dc;  
         	
            } }
        });
        
        
       // add start count matching foreward strand
        DataColumnSpecCreator appColSpecCreatorFWStart =
            new DataColumnSpecCreator("Start FW count", IntCell.TYPE);
        DataColumnSpec appSpecMatchFWStart = appColSpecCreatorFWStart.createSpec();
        // Counts read starts whose first base is a forward match '.' or an uppercase letter.
        c.append(new SingleCellFactory(appSpecMatchFWStart) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int startC = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++)   {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^')	{ 
	            		// Looks two positions past '^', over the character that follows it, to
	            		// reach the first base of the read; the string must therefore have at
	            		// least two characters after each '^'.
	            		char after = readBase.charAt(i+2);
	            		// Example: "^!." and "^!A" each add 1, while "^!," and "^!a" add 0.
	            		if (after == '.' || (after >= 'A' && after <= 'Z')) {
	            		startC++; }
	            		// Skips only the character right after '^'; the read's first base is then
	            		// visited by the loop but falls into the default branch, so no start is
	            		// counted twice.
	            		i++; }
	            		//skip insertions
	            		else if (ch == '+') {
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                    	matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	            		//skip deletions
	                    else if (ch == '-'){
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){ 
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(startC);
	            	return dc;  
         	
            } }
        });
        
        
        
    // add start count matching reverse strand
    DataColumnSpecCreator appColSpecCreatorRWStart =
            new DataColumnSpecCreator("Start RW count", IntCell.TYPE);
    DataColumnSpec appSpecMatchRWStart = appColSpecCreatorRWStart.createSpec();
    // Counts '$' marks whose preceding character is ',' or a lowercase letter. Example: ",$" and
    // "a$" each add 1, while ".$" adds 0.
    c.append(new SingleCellFactory(appSpecMatchRWStart) {

        @Override
        public DataCell getCell(final DataRow row) {
        	DataCell cell = row.getCell(readBaseIdx);
        	if (cell.isMissing()) {
            	DataCell dc = DataType.getMissingCell();
            	return dc;
        	} else {
            	int startC = 0;
            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
            	for (int i = 0; i < readBase.length(); i++)   {
            		char ch = readBase.charAt(i);
            		// '$' is tested before '^', so a '$' is examined at every position the loop
            		// visits outside skipped spans.
            		if (ch == '$')	{ 
            		// Requires a character before '$', so the string must not begin with '$'.
            		char before = readBase.charAt(i-1);
            		if (before == ',' || (before >= 'a' && before <= 'z')) {
            		startC++;}
            		}
            		else if (ch == '^') { i++; }
            		else if (ch == '+') {
            			i++;
                        Pattern pattern = Pattern.compile("[0-9]+");
                        String subStr = readBase.substring(i);
                        Matcher matcher = pattern.matcher(subStr);
                        matcher.find();
            			String strNum = matcher.group();
            			Integer num = 0;
            			try{num = Integer.parseInt(strNum);}
            			catch (Exception e){	            				
            				LOGGER.info(e);	} 	
            			int anzDig = matcher.group().length();
            			i = (i+anzDig+num-1);
            			}
            		//skip deletions
                    else if (ch == '-'){
                    	i++;
                        Pattern pattern = Pattern.compile("[0-9]+");
                        String subStr = readBase.substring(i);
                        Matcher matcher = pattern.matcher(subStr);
                        matcher.find();
                        String strNum = matcher.group();
                        Integer num = 0;
                        try{num = Integer.parseInt(strNum);}
            			catch (Exception e){	            				
            				LOGGER.info(e);	} 
                        int anzDig = matcher.group().length();
                        i = (i+anzDig+num-1);
                    }
                    else {
                    	switch (ch) {
	                    default : break;}
                    }
            	}
            	DataCell dc = new IntCell(startC);
            	return dc;  
     	
        } }
    });
    
        // add end count
        DataColumnSpecCreator appColSpecCreatorEnd =
            new DataColumnSpecCreator("End count", IntCell.TYPE);
        DataColumnSpec appSpecMatchEnd = appColSpecCreatorEnd.createSpec();
        // Counts every '$' the loop visits, whatever precedes it; the skip rules match the
        // reverse-start column, so this count is never below that one.
        c.append(new SingleCellFactory(appSpecMatchEnd) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int EndC = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++)   {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^')	{ i++; }
	            		//skip insertions
	            		else if (ch == '+') {
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 	
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	            		//skip deletions
	                    else if (ch == '-'){
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    // '$' is the only counted symbol; the character after '^' never
		                    // reaches this switch because it is skipped first.
		                    case '$' : EndC++; break;
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(EndC);
	            	return dc;  
         	
            } }
        });
        
     
        // Add all mismatch forward Counts
        DataColumnSpecCreator appColSpecCreatorMMF =
            new DataColumnSpecCreator("Mismatch forward count", IntCell.TYPE);
        DataColumnSpec appSpecMatchMMF = appColSpecCreatorMMF.createSpec();

        // Counts uppercase A, C, G, T and N; the character after '^' and letters inside indel
        // sequences are skipped, so "^AC" counts only C.
        c.append(new SingleCellFactory(appSpecMatchMMF) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int MMFcount = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++) {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^') {i++;}
	            		//skip insertions
	            		else if (ch == '+') {
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 	
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	            		//skip deletions
	                    else if (ch == '-'){
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    // Five separate cases give the same increment; any other uppercase
		                    // letter, such as 'I', falls through to the default.
		                    case 'A' : MMFcount++; break;
		                    case 'C' : MMFcount++; break;
		                    case 'G' : MMFcount++; break;
		                    case 'T' : MMFcount++; break;
		                    case 'N' : MMFcount++; break;
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(MMFcount);
	            	return dc;  
         	
            } }
        });
        
        

        
     
        // Add all mismatch reverse Counts
        DataColumnSpecCreator appColSpecCreatorMMR =
            new DataColumnSpecCreator("Mismatch rev. count", IntCell.TYPE);
        DataColumnSpec appSpecMatchMMR = appColSpecCreatorMMR.createSpec();

        // Counts lowercase a, c, g, t and n under the same skip rules. Example: in "a+1cg" the 'c'
        // is skipped as inserted sequence while 'a' and 'g' count, giving 2.
        c.append(new SingleCellFactory(appSpecMatchMMR) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int MMRcount = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++) {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^') {i++;}
	            		//skip insertions
	            		else if (ch == '+') {
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 		            				
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	            		//skip deletions
	                    else if (ch == '-'){
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    case 'a' : MMRcount++; break;
		                    case 'c' : MMRcount++; break;
		                    case 'g' : MMRcount++; break;
		                    case 't' : MMRcount++; break;
		                    case 'n' : MMRcount++; break;
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(MMRcount);
	            	return dc;  
         	
            } }
        });
        
        
        
        // Add all insertion counts
        DataColumnSpecCreator appColSpecCreatorIn =
            new DataColumnSpecCreator("Insertion count", IntCell.TYPE);
        DataColumnSpec appSpecMatchIn = appColSpecCreatorIn.createSpec();
        // Counts insertion events, not inserted bases: "+3ACG" adds 1, and the three letters are
        // then skipped.
        c.append(new SingleCellFactory(appSpecMatchIn) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int inCount = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++) {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^') {i++;}
	            		else if (ch == '+') {
	            			// One count per '+' event, whatever its length.
	            			inCount++;
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){
	            				LOGGER.info(e);	} 		
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);
	            			}
	                    else if (ch == '-'){
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(inCount);
	            	return dc;  
         	
            } }
        });
        
        
        
        // Add all deletion counts
        DataColumnSpecCreator appColSpecCreatorDel =
            new DataColumnSpecCreator("Deletion count", IntCell.TYPE);
        DataColumnSpec appSpecMatchDel = appColSpecCreatorDel.createSpec();
        // Counts deletion events, not deleted bases: "-2AC" adds 1, and the two letters are then
        // skipped.
        c.append(new SingleCellFactory(appSpecMatchDel) {

            @Override
            public DataCell getCell(final DataRow row) {
            	DataCell cell = row.getCell(readBaseIdx);
            	if (cell.isMissing()) {
                	DataCell dc = DataType.getMissingCell();
                	return dc;
            	} else {
	            	int delCount = 0;
	            	String readBase = ((StringValue)row.getCell(readBaseIdx)).getStringValue();
	            	for (int i = 0; i < readBase.length(); i++) {
	            		char ch = readBase.charAt(i);
	            		if (ch == '^') 													{i++;}
	            		else if (ch == '+') { 
	            			i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	            			String strNum = matcher.group();
	            			Integer num = 0;
	            			try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){
	            				LOGGER.info(e);	} 		
	            			int anzDig = matcher.group().length();
	            			i = (i+anzDig+num-1);}
	                    else if (ch == '-'){
	                    	// One count per '-' event, whatever its length.
	                    	delCount++;
	                    	i++;
	                        Pattern pattern = Pattern.compile("[0-9]+");
	                        String subStr = readBase.substring(i);
	                        Matcher matcher = pattern.matcher(subStr);
	                        matcher.find();
	                        String strNum = matcher.group();
	                        Integer num = 0;
	                        try{num = Integer.parseInt(strNum);}
	            			catch (Exception e){	            				
	            				LOGGER.info(e);	} 
	                        int anzDig = matcher.group().length();
	                        i = (i+anzDig+num-1);
	                    }
	                    else {
	                    	switch (ch) {
		                    
		                    default : break;}
	                    }
	            	}
	            	DataCell dc = new IntCell(delCount);
	            	return dc;  
         	
            } }
        });
        
        
        
        // No factory has run yet; each getCell runs per row only when execute applies the
        // rearranger to the table.
        return c;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        // save user settings to the config object.
        
        m_readBaseColStr.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	// load (valid) settings from the passed object.
        m_readBaseColStr.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	// check if the settings could be applied to our model
        // Do not actually set any values of any member variables.
        m_readBaseColStr.validateSettings(settings);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {
        // nothing to do
    }


	/**
	 * Builds a fresh settings model under the shared key; the field above is created with it, so
	 * any other settings model made by this method stores the same column name.
	 */
	public static SettingsModelString createReadBaseColStr() {
		return new SettingsModelString(READBASECOL, "");
	}


}
