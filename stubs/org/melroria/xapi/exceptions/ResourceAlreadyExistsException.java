/*
 * Stand-in for the host platform's ResourceAlreadyExistsException.
 */
package org.melroria.xapi.exceptions;

/**
 * Thrown when an object to be created already exists.
 */
public class ResourceAlreadyExistsException extends Exception {
    /**
     * Creates the exception.
     *
     * @param type The data type of the existing object.
     * @param id   The ID (or project and label) of the existing object.
     */
    public ResourceAlreadyExistsException(final String type, final String id) {
        super("An object of type " + type + " with ID " + id + " already exists");
    }
}
