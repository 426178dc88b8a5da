package org.belritix.pf2.seq;

import javax.swing.Icon;

import org.biojava.bio.seq.Sequence;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataValue;
import org.knime.core.data.DataValueComparator;
import org.knime.core.data.StringValue;
import org.knime.core.data.renderer.DataValueRenderer;
import org.knime.core.data.renderer.DataValueRendererFamily;
import org.knime.core.data.renderer.DefaultDataValueRendererFamily;

/**
 * Value type for table cells that hold a biojava Sequence. Cells are sorted by getName() and shown
 * through SequenceValueRenderer.
 */
public interface SequenceValue extends DataValue {
    /** Helper to access the sequence value. */
    UtilityFactory UTILITY = new SequenceUtilityFactory();

    Sequence getSequence();
    
    /**
     * The sort key for SequenceValueComparator. It must not be null, because the comparator calls
     * compareTo on it.
     */
    String getName();
    
    /**
     * @return the subsequence between the given positions
     */
    public  String subseq(int from, int to);

    /** Utility factory class for {@link Sequence}. */
    public static class SequenceUtilityFactory extends UtilityFactory {
        /** The icon. */
        private static  final Icon ICON =
                loadIcon(StringValue.class,
                "/icon/stringicon.png");

        /** the comparator for sequence .. by name. */
        private static final SequenceValueComparator Sequence_COMPARATOR =
            new SequenceValueComparator();


        /**
         * hidden default constructor.
         */
        protected SequenceUtilityFactory() {
        }

        /**
         * {@inheritDoc}
         */
        public Icon getIcon() {
            // Uses StringValue's icon, so sequence columns look like string columns in column
            // headers.
            return ICON;
        }

        /** Return the comparator by sequence name. {@inheritDoc} */
        @Override
        protected DataValueComparator getComparator() {
            // Orders cells by sequence name only, not by residues.
            return Sequence_COMPARATOR;
        }

        protected DataValueRendererFamily getRendererFamily(
                final DataColumnSpec spec) {
            // A single renderer, so there is no choice of views for sequence columns.
            return new DefaultDataValueRendererFamily(
                    new DataValueRenderer[]{SequenceValueRenderer.INSTANCE});
        }
    }

}
