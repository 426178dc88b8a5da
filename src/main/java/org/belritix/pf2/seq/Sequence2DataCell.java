/*
 * A KNIME blob cell that holds a sequence name and a BioJava RichSequence, and reports the same
 * data type as SequenceDataCell. Its nested serializer writes the name with writeUTF, then the
 * sequence as one GenBank record on the same stream. Reading follows that same order. Equality and
 * hashing use only the sequence, and the cell's text form is its name. Only SimpleRichSequence
 * instances can be written.
 */
package org.belritix.pf2.seq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojavax.Namespace;
import org.biojavax.RichObjectFactory;
import org.biojavax.SimpleNamespace;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.SimpleRichSequence;
import org.biojavax.bio.seq.io.GenbankFormat;
import org.biojavax.bio.seq.io.RichSequenceBuilderFactory;
import org.biojavax.bio.seq.io.RichSequenceFormat;
import org.biojavax.bio.seq.io.RichStreamReader;
import org.biojavax.bio.seq.io.RichStreamWriter;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataCellDataInput;
import org.knime.core.data.DataCellDataOutput;
import org.knime.core.data.DataCellSerializer;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.data.container.BlobDataCell;
import org.knime.core.node.NodeLogger;

/**
 * This class provides simplistic support for sequence data in KNIME.
 */
public class Sequence2DataCell extends BlobDataCell implements
	SequenceValue {

	// Settings for persistence
	public static final boolean USE_COMPRESSION = false;

	/**
	 * The serializer has no per-call state, so one shared instance serves every cell through
	 * getCellSerializer.
	 */
	private static final class MySerializer implements
			DataCellSerializer<Sequence2DataCell> {

		static final MySerializer INSTANCE = new MySerializer();

		/**
		 * Every sequence read back is placed in this one namespace, which is created once when the
		 * class loads.
		 */
		private static final Namespace BLOGGS_NS = (Namespace) RichObjectFactory
				.getObject(SimpleNamespace.class, new Object[] { "bloggs" });

		@Override
		public Sequence2DataCell deserialize(DataCellDataInput dataIn)
				throws IOException {
			// The name must be read first because serialize writes it before the GenBank record;
			// changing either order breaks the other.
			String name = dataIn.readUTF();
			assert (dataIn instanceof InputStream) : "DataCellInput is not an input stream "
					+ dataIn.getClass().getName();
			// The remaining bytes are read as a raw stream. If assertions are off, a non-stream
			// input fails here with a ClassCastException instead.
			InputStream in = (InputStream) dataIn;

			SymbolTokenization dna;
			try {
				// DNA tokenization used to parse the stored GenBank record
				dna = DNATools.getDNA().getTokenization("token");
			} catch (BioException e) {
				// deserialize may only throw IOException, so BioJava's checked exception is
				// wrapped with its message and cause.
				throw new IOException(e.getMessage(), e);
			}

            RichSequenceFormat genbank = new GenbankFormat();
            RichSequenceBuilderFactory factory = RichSequenceBuilderFactory.THRESHOLD;
               
			RichStreamReader seqsIn = new RichStreamReader(in, genbank, dna,
					factory, BLOGGS_NS);
			RichSequence rsSequence;
			try {
				// Only one record is read, which matches the single record serialize writes per
				// cell.
				rsSequence = seqsIn.nextRichSequence(); // Exception on error
			} catch (Exception e) {
				throw new IOException(e.getMessage(), e);
			}

			return new Sequence2DataCell(name, rsSequence);
		}

		@Override
		public void serialize(Sequence2DataCell cell, DataCellDataOutput dataOut)
				throws IOException {
			String name = cell.getName();
			RichSequence rsSequence = cell.getSequence();
			dataOut.writeUTF(name);

			assert (dataOut instanceof OutputStream) : "DataCellOutput is not an output stream "
					+ dataOut.getClass().getName();
			OutputStream out = (OutputStream) dataOut;

			// A sequence of any other RichSequence type ends serialization with an IOException
			// naming its class, so such cells cannot be persisted.
			if (rsSequence instanceof SimpleRichSequence) {
                RichSequenceFormat genbank = new GenbankFormat();
                RichStreamWriter rsw = new RichStreamWriter(out, genbank);
                rsw.writeStream(new RichSequence.IOTools.SingleRichSeqIterator(
                    rsSequence), null);
			} else {
				throw new IOException("Unable to persist sequence of type "
						+ rsSequence.getClass().getName());
			}
		}
	};

	private static final NodeLogger LOGGER = NodeLogger
			.getLogger(Sequence2DataCell.class);

	/**
	 * Convenience accessor for the serializer instance.
	 * 
	 * @return A serializer instance used for IO.
	 */
	public static final MySerializer getCellSerializer() {
		return MySerializer.INSTANCE;
	}

	private static final long serialVersionUID = 2616332661553229775L;

	/**
	 * Descriptor to all sequence cells.
	 */
	public static final DataType TYPE = SequenceDataCell.TYPE;

	/**
	 * @return Get the preferred value class of this cell type.
	 * @see DataCell#getPreferredValueClass()
	 */
	public static final Class<? extends DataValue> getPreferredValueClass() {
		return SequenceValue.class;
	}

	// actual data
	private final String name;
	private final RichSequence rsSequence;

	/**
	 * Null arguments are rejected only when assertions are enabled; otherwise the null is stored
	 * and fails later, in hashCode or serialization.
	 */
	public Sequence2DataCell(String newName, RichSequence seq) {
		assert (newName != null);
		assert (seq != null);
		name = newName;
		rsSequence = seq;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected boolean equalsDataCell(final DataCell dc) {
		if (dc == this) {
			return true;
		}

		Sequence2DataCell other = (Sequence2DataCell) dc;

		// Only the sequences are compared, so two cells with different names but equal sequences
		// are equal.
		RichSequence otherSequence = other.getSequence();
		return rsSequence.equals(otherSequence);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash comes from the sequence alone, which keeps it consistent with equalsDataCell
		// ignoring the name.
		return rsSequence.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Tables show the name here, not the residues.
		return name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public RichSequence getSequence() {
		return rsSequence;
	}

	@Override
	public String subseq(int start, int end) {
		// BioJava positions are 1-based and inclusive, so subseq(1, 3) returns the first three
		// residues.
		return rsSequence.subStr(start, end);
	}
}
