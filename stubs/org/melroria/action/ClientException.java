/*
 * Stand-in for the host platform's ClientException: an error caused by the client's request, with
 * the status that describes it.
 */
package org.melroria.action;

import org.restlet.data.Status;

/**
 * Thrown when a request can't be carried out because of what the client asked for.
 */
public class ClientException extends Exception {
    /**
     * Creates the exception.
     *
     * @param status  The status that describes the error.
     * @param message The error message.
     */
    public ClientException(final Status status, final String message) {
        super(message);
        _status = status;
    }

    /**
     * Gets the status that describes the error.
     *
     * @return The status.
     */
    public Status getStatus() {
        return _status;
    }

    private final Status _status;
}
