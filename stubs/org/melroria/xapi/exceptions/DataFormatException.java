/*
 * Stand-in for the host platform's DataFormatException.
 */
package org.melroria.xapi.exceptions;

/**
 * Thrown when the submitted data isn't in the expected format.
 */
public class DataFormatException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public DataFormatException(final String message) {
        super(message);
    }
}
