/*
 * Stand-in for the host platform's NotFoundException.
 */
package org.melroria.xapi.exceptions;

/**
 * Thrown when the requested object doesn't exist.
 */
public class NotFoundException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public NotFoundException(final String message) {
        super(message);
    }
}
