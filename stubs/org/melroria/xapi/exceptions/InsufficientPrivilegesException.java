/*
 * Stand-in for the host platform's InsufficientPrivilegesException.
 */
package org.melroria.xapi.exceptions;

/**
 * Thrown when the user may not do what was asked.
 */
public class InsufficientPrivilegesException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public InsufficientPrivilegesException(final String message) {
        super(message);
    }
}
