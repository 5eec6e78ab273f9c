/*
 * Stand-in for the host platform's RoleHolder: the plug-in only receives it, so the stand-in is the type alone.
 */
package org.melroria.xdat.security.services;

/**
 * The host service that holds the host's user roles.
 */
public interface RoleHolder {
}
