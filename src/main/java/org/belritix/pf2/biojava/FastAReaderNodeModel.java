/*
 * Reads a sequence file in one of several formats with BioJava and turns each record into a row of
 * name, length and sequence cell. configure and execute build the same three-column spec, so
 * downstream nodes see the layout before any file is read. execute resolves the path setting to a
 * file, asks RSI for a record iterator matching the chosen format and alphabet, and appends one
 * row per record until the iterator runs out. The three string settings come from the static
 * create methods at the end, which the dialog also calls, so both sides use the same keys and
 * defaults.
 */
package org.belritix.pf2.biojava;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

import org.biojavax.SimpleNamespace;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequenceIterator;
import org.biojavax.bio.seq.io.EMBLFormat;
import org.biojavax.bio.seq.io.FastaFormat;
import org.biojavax.bio.seq.io.GenbankFormat;
import org.biojavax.bio.seq.io.INSDseqFormat;
import org.biojavax.bio.seq.io.RichSequenceFormat;
import org.biojavax.bio.seq.io.UniProtFormat;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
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
import org.belritix.pf2.seq.SequenceDataCell;

/**
 * This is the model implementation of SequenceReader.
 * Reads a FastA sequence file.
 *
 */
public class FastAReaderNodeModel extends NodeModel {
    
    // the logger instance
    private static final NodeLogger LOGGER = NodeLogger
            .getLogger(FastAReaderNodeModel.class);
        
	/**
	 * Keys under which the path, format and alphabet are stored in the node settings. The dialog
	 * reaches them only through the create methods.
	 */
	private static final String FAR_name="far_name";
	private static final String FAR_fileFormat="far_ff";
	private static final String FAR_alphabet="far_alph";

    /**
     * Defaults come from the create methods: empty path, format FASTA, alphabet RNA.
     */
    private final  SettingsModelString m_fpname= createFAR_fpname();
    private final SettingsModelString m_fformat= createFileFormat();
    private final SettingsModelString m_alphabet = createAlphabet();
    
    /**
     * Constructor for the node model.
     */
    protected FastAReaderNodeModel() {
    		
        // No input ports and one output table.
        super(0, 1);
     }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {

    		LOGGER.info("FASTA reader");

    		// Cells are filled out of index order, but the resulting column order is seqName,
    		// seqLength, sequence. The row built in the loop must follow this order, and configure
    		// must build the same spec.
    		DataColumnSpec[] allColSpecs=new DataColumnSpec [3];
        allColSpecs[2] =
            new DataColumnSpecCreator("sequence", SequenceDataCell.TYPE).createSpec();
    		allColSpecs[0] =
            new DataColumnSpecCreator("seqName", StringCell.TYPE).createSpec();
    		allColSpecs[1] =
            new DataColumnSpecCreator("seqLength", IntCell.TYPE).createSpec();
    
        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);

        BufferedDataContainer container = exec.createDataContainer(outputSpec);

      
    		String m_fpName=m_fpname.getStringValue();
    		LOGGER.info("reading file: "+m_fpName);

    		// A setting that parses as a URL is used as given. Any other text is taken as a local
    		// path and turned into an absolute file URL. The file is opened through the URL's URI:
    		// "file:/data/x.fa" opens "/data/x.fa", and "%20" in a URL opens a space.
    		URL newURL = null;

    		try{
    			newURL = new URL(m_fpName);
    		}catch(Exception e){
    			File tmp=new File(m_fpName);
    			newURL = tmp.getAbsoluteFile().toURI().toURL();
    		}

    		// The reader is opened before the try, so the finally block only runs once there is a
    		// stream to close.
    		FileReader fp = new FileReader(new File(newURL.toURI()));
    		try {

            exec.checkCanceled();

    			// Counts records read and names each row key, so the first record is Row 0 and the
    			// second Row 1.
    			int count=0;

    			String form=m_fformat.getStringValue();
    			String alphabet = m_alphabet.getStringValue();
    			BufferedReader br = new BufferedReader(fp);

    			RichSequence refRSequence = null;
    			// The iterator depends on both settings, and RSI returns null when the pair is not
    			// one of the combinations it handles.
    			RichSequenceIterator rsi = RSI(br,form,alphabet);
    			
    			while (rsi.hasNext()) {
    				// Checked once per record, so a cancel takes effect between records.
    				exec.checkCanceled();

    				RowKey key = new RowKey("Row " + count);
    				exec.setProgress("Row "+count);

    				try {
    					// A parse failure is logged and rethrown, so execute ends with no output
    					// table.
    					refRSequence=rsi.nextRichSequence();
    				} catch (Exception e) {
    					LOGGER.info("Connot read "+m_fpName);
    					throw e;
    				}

    				String seqName = refRSequence.getName();
    				System.err.println("reading: "+seqName+" "+refRSequence.length());
    				// The sequence cell holds the whole BioJava record with its name, and the
    				// length column repeats its length: a 150-residue record gives seqLength 150.
    				SequenceDataCell seqCell = new SequenceDataCell(seqName, refRSequence);
    				StringCell seqNameCell=new StringCell(seqName);
    				IntCell seqLenCell = new IntCell(refRSequence.length());

    				container.addRowToTable(new DefaultRow(key, new DataCell[]{
    						seqNameCell, 
    						seqLenCell,
    						seqCell
    				}));
    				count++;
    				System.out.println("read "+refRSequence.length()+" bases");
    			}

    			System.err.println("finished reading file");
    			br.close();
    		} finally {
    			// A failed record or a cancel closes the file as well.
    			fp.close();
    		}
    		// Reached only when every record was read. The container must be closed before its
    		// table can be taken.
    		container.close();
    		BufferedDataTable out = container.getTable();
    		return new BufferedDataTable[]{out};
    }

    /**
     * return a RichSequenceIterator 
     * @param br
     * @param name file format name
     * @param alphabet DNA, RNA or protein
     * @return the iterator, or null if format and alphabet are not supported
     */
    public static RichSequenceIterator RSI(BufferedReader br,String name,String alphabet){

    		// Every call makes a new namespace with this fixed name and hands it to whichever
    		// reader is chosen.
    		SimpleNamespace ns = new SimpleNamespace("MTBGB");


    		// UniProt is matched before the alphabet is looked at, so any alphabet gives the same
    		// UniProt reader. All name and alphabet tests ignore case, so the dialog's FASTA and
    		// Protein match fasta and protein.
    		if(name.equalsIgnoreCase("uniprot")){
    			return RichSequence.IOTools.readUniProt(br,ns);
    		}

    		// For the other four formats the alphabet picks the reader variant. For example,
    		// alphabet DNA with format genbank gives the GenBank DNA reader.
    		if(alphabet.equalsIgnoreCase("DNA")){	
    			if(name.equalsIgnoreCase("genbank")){
    				return RichSequence.IOTools.readGenbankDNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("fasta")){
    				return RichSequence.IOTools.readFastaDNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("embl")){
    				return RichSequence.IOTools.readEMBLDNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("INSDseq")){
    				return RichSequence.IOTools.readINSDseqDNA(br,ns);
    			}
    		}
    		if(alphabet.equalsIgnoreCase("RNA")){
    			if(name.equalsIgnoreCase("genbank")){
    				return RichSequence.IOTools.readGenbankRNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("fasta")){
    				return RichSequence.IOTools.readFastaRNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("embl")){
    				return RichSequence.IOTools.readEMBLRNA(br,ns);
    			}
    			if(name.equalsIgnoreCase("INSDseq")){
    				return RichSequence.IOTools.readINSDseqRNA(br,ns);
    			}
    		}
    		if(alphabet.equalsIgnoreCase("protein")){
    			if(name.equalsIgnoreCase("genbank")){
    				return RichSequence.IOTools.readGenbankProtein(br,ns);
    			}
    			if(name.equalsIgnoreCase("fasta")){
    				return RichSequence.IOTools.readFastaProtein(br,ns);
    			}
    			if(name.equalsIgnoreCase("embl")){
    				return RichSequence.IOTools.readEMBLProtein(br,ns);
    			}
    			if(name.equalsIgnoreCase("INSDseq")){
    				return RichSequence.IOTools.readINSDseqProtein(br,ns);
    			}
    		}

    		// Reached for a format name not matched above, or for an alphabet other than DNA, RNA
    		// or protein.
    		return null;
    }

    /**
     * Maps a format name to a new BioJava format object. The five known names are matched ignoring
     * case. Any other text is taken as a fully qualified class name, loaded by reflection and
     * built with its no-argument constructor, and the cast fails if that class is not a
     * RichSequenceFormat.
     */
    public static RichSequenceFormat formatForName(String name) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    		RichSequenceFormat o;

    		if (name.equalsIgnoreCase("fasta")) {
    			o = new FastaFormat();
    		} else if (name.equalsIgnoreCase("genbank")) {
    			o = new GenbankFormat();
    		} else if (name.equalsIgnoreCase("uniprot")) {
    			o = new UniProtFormat();
    		} else if (name.equalsIgnoreCase("embl")) {
    			o = new EMBLFormat();
    		} else if (name.equalsIgnoreCase("INSDseq")) {
    			o = new INSDseqFormat();
    		} else {
    			Class<?> formatClass = Class.forName(name);
    			o = (RichSequenceFormat) formatClass.newInstance();
    		}

    		return o;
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

        // This must stay identical to the spec built in execute, so the layout announced here
        // matches the table produced there.
        DataColumnSpec[] allColSpecs=new DataColumnSpec [3];
        allColSpecs[2] =
            new DataColumnSpecCreator("sequence", SequenceDataCell.TYPE).createSpec();
		allColSpecs[0] =
            new DataColumnSpecCreator("seqName", StringCell.TYPE).createSpec();
		allColSpecs[1] =
            new DataColumnSpecCreator("seqLength", IntCell.TYPE).createSpec();

        DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
        return new DataTableSpec[]{outputSpec};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

		// Each model writes under its own key, so the order of these calls does not matter.
		m_alphabet.saveSettingsTo(settings);
		m_fformat.saveSettingsTo(settings);
		m_fpname.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {

        // The framework calls this only after validateSettings has accepted the same settings.
        m_alphabet.loadSettingsFrom(settings);
		m_fformat.loadSettingsFrom(settings);
		m_fpname.loadSettingsFrom(settings);
   }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
        // Fails if any of the three keys is missing or not a string, and the current values stay
        // unchanged.
        m_alphabet.validateSettings(settings);
		m_fformat.validateSettings(settings);
		m_fpname.validateSettings(settings);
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
	 * An empty default path means the node has no file until the user picks one.
	 */
	public static SettingsModelString createFAR_fpname() {
		return new SettingsModelString(FAR_name, ""); 
	}

	/**
	 * The default FASTA is also the dialog's first choice, and RSI compares it ignoring case.
	 */
	public static SettingsModelString createFileFormat(){
		return new SettingsModelString(FAR_fileFormat, "FASTA"); 
	}

	/**
	 * RNA is the default alphabet and also the dialog's first choice.
	 */
	public static SettingsModelString createAlphabet(){
		return new SettingsModelString(FAR_alphabet, "RNA"); 
	}

}
