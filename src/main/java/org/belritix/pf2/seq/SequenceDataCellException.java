package org.belritix.pf2.seq;

/**
 * Exception thrown when a sequence data cell cannot be created.
 */
public class SequenceDataCellException extends Exception {

    private static final long serialVersionUID = 3624638594177562375L;

    /**
     * Constructs a <code>SequenceDataCellException</code> with the specified
     * detail message.
     * 
     * @param message
     *            the detail message.
     */
    public SequenceDataCellException(String message) {
        // Checked exception, thrown by the no-argument SequenceDataCell constructor, so callers
        // must declare or handle it.
        super(message);
    }

    /**
     * Constructs a <code>SequenceDataCellException</code> with the specified
     * detail message and cause.
     * 
     * <p>
     * Note that the detail message associated with <code>cause</code> is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link Throwable#getMessage()} method).
     * 
     * @param cause
     *            The cause (which is saved for later retrieval by the
     *            {@link Throwable#getCause()} method). (A <code>null</code>
     *            value is permitted, and indicates that the cause is
     *            nonexistent or unknown.)
     */
    public SequenceDataCellException(String message, Throwable cause) {
        // The cause is kept for getCause, but its message is not added to this one.
        super(message, cause);
    }

}
