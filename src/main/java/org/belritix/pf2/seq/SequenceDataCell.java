package org.belritix.pf2.seq;

import org.biojavax.bio.seq.RichSequence;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.data.container.BlobDataCell;

/**
 * This class provides simplistic support for sequence data in KNIME, by simply
 * wrapping RichSequence.
 */
public class SequenceDataCell extends BlobDataCell implements SequenceValue {

    private static final long serialVersionUID = 2616332661553229775L;
            
    /**
     * Descriptor to all sequence cells.
     */
    public static final DataType TYPE = DataType.getType(SequenceDataCell.class);

    /**
     * @return Get the preferred value class of this cell type.
     * @see DataCell#getPreferredValueClass()
     */
    public static final Class<? extends DataValue> getPreferredValueClass() {
        return SequenceValue.class;
    }

    // actual data
    private final String name;

    private final SimpleSerializableRichSequence ssrsSequence;

    /**
     * Method always throws an exception since this class must not be called
     * without arguments.
     * 
     * @throws Exception
     */
    public SequenceDataCell() throws Exception {
        // This constructor always throws, so no cell exists without a name and a sequence.
        ssrsSequence = null;
        name = "NuLL";
        throw new SequenceDataCellException(
                "SequenceData Cell should not be called without arguments");
    }

    public SequenceDataCell(String NewName, RichSequence seq) {
        name = NewName;
        // The sequence is held through SimpleSerializableRichSequence, and getSequence returns it
        // from that holder.
        ssrsSequence = new SimpleSerializableRichSequence(seq);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    protected boolean equalsDataCell(final DataCell dc) {
        // Equality depends only on the held sequence; the name is ignored.
        return ssrsSequence.getSequence().equals(((SequenceDataCell) dc).getSequence());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return ssrsSequence.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RichSequence getSequence() {
        return ssrsSequence.getSequence();
    }

    @Override
    public String subseq(int start, int end) {
        return ssrsSequence.getSequence().subStr(start, end);
    }
}
