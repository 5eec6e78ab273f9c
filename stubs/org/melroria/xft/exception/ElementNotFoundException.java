/*
 * Stand-in for the host platform's ElementNotFoundException.
 */
package org.melroria.xft.exception;

/**
 * Thrown when no data type has the given name.
 */
public class ElementNotFoundException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public ElementNotFoundException(final String message) {
        super(message);
    }
}
