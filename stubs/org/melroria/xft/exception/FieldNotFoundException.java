/*
 * Stand-in for the host platform's FieldNotFoundException.
 */
package org.melroria.xft.exception;

/**
 * Thrown when an item has no field or child at a path.
 */
public class FieldNotFoundException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public FieldNotFoundException(final String message) {
        super(message);
    }
}
