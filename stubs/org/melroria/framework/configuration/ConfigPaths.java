/*
 * Stand-in for the host platform's ConfigPaths: the plug-in only receives it, so the stand-in is the type alone.
 */
package org.melroria.framework.configuration;

/**
 * The host service that lists the host's configuration folders.
 */
public class ConfigPaths {
}
