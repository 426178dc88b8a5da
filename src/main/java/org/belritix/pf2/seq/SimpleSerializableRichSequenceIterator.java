/*
 * Joins the BioJava entry and sequence iterator contracts and adds nextRichSequence, which yields
 * the next RichSequence.
 */
package org.belritix.pf2.seq;

import java.util.NoSuchElementException;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.SequenceIterator;
import org.biojavax.bio.BioEntryIterator;
import org.biojavax.bio.seq.RichSequence;

public interface SimpleSerializableRichSequenceIterator extends BioEntryIterator, SequenceIterator {
	public RichSequence nextRichSequence() throws NoSuchElementException, BioException;
}
