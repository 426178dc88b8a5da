package org.belritix.pf2.seq;

import org.knime.core.data.renderer.DefaultDataValueRenderer;

/**
 * The Sequence cell renderer which displays a fixed placeholder text for
 * sequence values.
 */
public final class SequenceValueRenderer
        extends DefaultDataValueRenderer {

    /** The only instance of this class. */
    public static final SequenceValueRenderer INSTANCE =
            new SequenceValueRenderer();

    private static final long serialVersionUID = -1694604414217299150L;

    /**
     * Singleton; use {@link #INSTANCE}.
     */
    private SequenceValueRenderer() {
    }

    /** {@inheritDoc} */
    @Override
    protected void setValue(final Object value) {
        String newValue;
        // The residues are never shown. Every sequence cell shows the same fixed text, and any
        // other value shows a marker text.
        if (value instanceof SequenceValue) {
            newValue= "sequence object";
        } else {
            newValue = "Not SequenceValue";
        }
        super.setValue(newValue);
    }

    /** {@inheritDoc} */
    public String getDescription() {
        // The name listed for this renderer in the column's renderer choices.
        return "Sequence";
    }
}
