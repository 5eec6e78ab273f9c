/*
 * Stand-in for the host platform's ResourceFile: a file of a resource catalog with its paths in the element.
 */
package org.melroria.xft.utils;

import java.io.File;

/**
 * A stored file and where it lies in an element.
 */
public class ResourceFile {
    /**
     * Creates the entry.
     *
     * @param file The file.
     */
    public ResourceFile(final File file) {
        _file = file;
    }

    /**
     * Gets the file.
     *
     * @return The file.
     */
    public File getFile() {
        return _file;
    }

    /**
     * Gets the file's path in the element's data.
     *
     * @return The path.
     */
    public String getXpath() {
        return _xpath;
    }

    /**
     * Sets the file's path in the element's data.
     *
     * @param xpath The path.
     */
    public void setXpath(final String xpath) {
        _xpath = xpath;
    }

    /**
     * Gets the file's path in the host's URLs.
     *
     * @return The path.
     */
    public String getXdatPath() {
        return _xdatPath;
    }

    /**
     * Sets the file's path in the host's URLs.
     *
     * @param xdatPath The path.
     */
    public void setXdatPath(final String xdatPath) {
        _xdatPath = xdatPath;
    }

    private final File _file;
    private       String _xpath;
    private       String _xdatPath;
}
