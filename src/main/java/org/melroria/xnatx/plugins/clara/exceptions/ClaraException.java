package org.melroria.xnatx.plugins.clara.exceptions;

import java.util.HashMap;
import java.util.Map;

import org.melroria.xft.security.UserI;

/**
 * Reports an error in the plug-in. Parameters carry details for whoever handles it: the REST error
 * handler answers with the HTTP status named by the "status" parameter, and an exception created
 * for a user keeps the username under "user".
 */
public class ClaraException extends RuntimeException {
    /**
     * Creates the exception.
     *
     * @param message The error message.
     */
    public ClaraException(final String message) {
        super(message);
    }

    /**
     * Creates the exception.
     *
     * @param cause   The error that caused this one.
     * @param message The error message.
     */
    public ClaraException(final Throwable cause, final String message) {
        super(message, cause);
    }

    /**
     * Creates the exception.
     *
     * @param user    The user whose request failed.
     * @param message The error message.
     */
    public ClaraException(final UserI user, final String message) {
        this(message);
        // user must be non-null; only its username is kept, under "user".
        setParameter("user", user.getUsername());
    }

    /**
     * Creates the exception.
     *
     * @param user    The user whose request failed.
     * @param cause   The error that caused this one.
     * @param message The error message.
     */
    public ClaraException(final UserI user, final Throwable cause, final String message) {
        this(cause, message);
        // user must be non-null; the username goes under "user" after the cause is set.
        setParameter("user", user.getUsername());
    }

    /**
     * Gets a parameter's value.
     *
     * @param name The parameter's name.
     *
     * @return The value, or null when it isn't set.
     */
    public Object getParameter(final String name) {
        // Names never set give null; the exception holds only what callers have put in.
        return _parameters.get(name);
    }

    /**
     * Sets a parameter's value.
     *
     * @param name  The parameter's name.
     * @param value The value.
     */
    public void setParameter(final String name, final Object value) {
        // A later value for the same name replaces the earlier one; null values are accepted.
        _parameters.put(name, value);
    }

    /**
     * Parameters are per instance and never part of the message text.
     */
    private final Map<String, Object> _parameters = new HashMap<>();
}
