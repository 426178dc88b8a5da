package org.belritix.pf2.tools;

/**
 * Class for node execution cancelation with information.
 *
 */
public class InterruptedExecutionException extends Exception {

    /**
     * Required serial version ID for a serializable class.
     */
    private static final long serialVersionUID = -3675486929315343173L;

    /**
     * Creates the exception without information about the error.
     */
    public InterruptedExecutionException() {
        // Without a message, getMessage() returns null.
        super();
    }

    /**
     * Creates the exception with information about the error.
     *
     * @param text Error message
     */
    public InterruptedExecutionException(final String text) {
        // The text is passed to Exception and returned by getMessage().
        super(text);
    }
}
