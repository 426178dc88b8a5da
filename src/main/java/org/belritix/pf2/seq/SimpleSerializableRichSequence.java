/*
 * Wraps a RichSequence so that it can go through Java serialization as text. writeObject writes
 * the alphabet name, then a FASTA rendering of the wrapped sequence. readObject reads the name
 * back, picks a matching tokenization and parses the FASTA text into a new RichSequence. The
 * wrapped sequence lives in its own field, which is set through the constructor or setSequence and
 * read back with getSequence.
 */
package org.belritix.pf2.seq;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.RNATools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.ontology.InvalidTermException;
import org.biojava.utils.ChangeVetoException;
import org.biojavax.Namespace;
import org.biojavax.RichObjectFactory;
import org.biojavax.SimpleNamespace;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.SimpleRichSequence;
import org.biojavax.bio.seq.io.FastaFormat;
import org.biojavax.bio.seq.io.RichSequenceBuilderFactory;
import org.biojavax.bio.seq.io.RichSequenceFormat;
import org.biojavax.bio.seq.io.RichStreamReader;
import org.biojavax.bio.seq.io.RichStreamWriter;

public class SimpleSerializableRichSequence extends SimpleRichSequence implements Serializable {
	
	private static final long serialVersionUID = 3960743702996493060L;
	private RichSequence rsSequence = null;
	private String form = null; 
	

	
	public String getForm() {
		return form;
	}

	public SimpleSerializableRichSequence (RichSequence seq) {
		setSequence(seq);
	}
	
	public SimpleSerializableRichSequence () {
	}
	
	public void setSequence(RichSequence sequence) {
		rsSequence = sequence;
	}
	
	public RichSequence getSequence() {
		return rsSequence;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, IllegalSymbolException, BioException {
		// The alphabet name written first by writeObject decides which tokenization will parse the
		// FASTA text that follows it.
		String alphabet = (String) in.readObject();
		
    	SymbolTokenization symTok = null;
    	
    	// Only the names DNA, PROTEIN-TERM and RNA are matched, and any other name leaves symTok
    	// null when it is handed to the reader.
    	if (alphabet.equals("DNA")) {
    		symTok = DNATools.getDNA().getTokenization("token");
    	}
    	else if (alphabet.equals("PROTEIN-TERM")) {
        	symTok = ProteinTools.getTAlphabet().getTokenization("token");
    	}
    	else if (alphabet.equals("RNA")) {
    		symTok = RNATools.getRNA().getTokenization("token");
    	}
		
		RichSequenceFormat fasta = new FastaFormat();
		RichSequenceBuilderFactory factory = RichSequenceBuilderFactory.THRESHOLD;
		// Reading and writing both fetch the namespace named bloggs through RichObjectFactory.
		Namespace bloggsNS = (Namespace) RichObjectFactory.getObject(SimpleNamespace.class, new Object[]{"bloggs"});
		// The reader takes the rest of the object stream as FASTA text, and nextRichSequence is
		// called once, so only the first record becomes the wrapped sequence.
		RichStreamReader seqsIn = new RichStreamReader(in, fasta, symTok, factory, bloggsNS);
		rsSequence = seqsIn.nextRichSequence();
	}
	
	private  void writeObject(ObjectOutputStream out) throws IOException, ChangeVetoException, InvalidTermException {
		// Only SimpleRichSequence instances are written, and any other type ends in
		// NotSerializableException.
		if (rsSequence instanceof SimpleRichSequence) {
			// This must come before the FASTA text because readObject reads it first to choose the
			// tokenization.
			out.writeObject(rsSequence.getAlphabet().getName());
			
			RichSequenceFormat fasta = new FastaFormat();
			RichStreamWriter rsw = new RichStreamWriter(out, fasta);
			// writeStream writes every sequence an iterator yields, so the single sequence is
			// wrapped in a one-element iterator.
			RichSequence.IOTools.SingleRichSeqIterator iterator = new RichSequence.IOTools.SingleRichSeqIterator(rsSequence);
			Namespace bloggsNS = (Namespace) RichObjectFactory.getObject(SimpleNamespace.class, new Object[]{"bloggs"});
			rsw.writeStream(iterator, bloggsNS);
	    	 }else{
			throw new NotSerializableException("This is not a SimpleRichSequence and I don't know how to store it..."+rsSequence.getClass().getName());
		}
	}

}
