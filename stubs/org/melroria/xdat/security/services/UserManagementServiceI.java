/*
 * Stand-in for the host platform's UserManagementServiceI: the plug-in only receives it, so the stand-in is the type alone.
 */
package org.melroria.xdat.security.services;

/**
 * The host service that manages the host's users.
 */
public interface UserManagementServiceI {
}
