/*
 * Stand-in for the host platform's InvalidPreferenceName.
 */
package org.melroria.prefs.exceptions;

/**
 * Thrown for a name that the preference bean doesn't declare.
 */
public class InvalidPreferenceName extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public InvalidPreferenceName(final String message) {
        super(message);
    }
}
