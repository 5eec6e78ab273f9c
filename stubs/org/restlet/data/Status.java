/*
 * Stand-in for Restlet's Status type, as the host platform's ClientException carries it. Only the
 * conflict status that the plug-in tests for is defined.
 */
package org.restlet.data;

/**
 * An HTTP status with its numeric code.
 */
public final class Status {
    /**
     * The request conflicts with the current state of the target resource (409).
     */
    public static final Status CLIENT_ERROR_CONFLICT = new Status(409);

    /**
     * Private here, unlike Restlet's Status, whose constructors are public.
     */
    private Status(final int code) {
        _code = code;
    }

    /**
     * Gets the numeric HTTP status code.
     *
     * @return The status code.
     */
    public int getCode() {
        return _code;
    }

    private final int _code;
}
