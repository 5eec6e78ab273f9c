/*
 * Stand-in for the host platform's user type.
 */
package org.melroria.xft.security;

/**
 * A user of the host.
 */
public interface UserI {
    /**
     * Gets the user's login name.
     *
     * @return The username.
     */
    String getUsername();
}
