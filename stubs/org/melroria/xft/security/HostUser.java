/*
 * Stand-in for the host platform's plain user: a login name and nothing else.
 */
package org.melroria.xft.security;

/**
 * A host user known by name.
 */
public class HostUser implements UserI {
    /**
     * Creates the user.
     *
     * @param username The login name.
     */
    public HostUser(final String username) {
        _username = username;
    }

    @Override
    public String getUsername() {
        return _username;
    }

    private final String _username;
}
