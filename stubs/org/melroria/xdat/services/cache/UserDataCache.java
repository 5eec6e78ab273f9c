/*
 * Stand-in for the host platform's UserDataCache: the plug-in only receives it, so the stand-in is the type alone.
 */
package org.melroria.xdat.services.cache;

/**
 * The host service that caches data per user.
 */
public class UserDataCache {
}
