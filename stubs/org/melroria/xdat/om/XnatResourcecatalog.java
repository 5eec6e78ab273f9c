/*
 * Stand-in for the host platform's resource catalog: a labelled folder of files that belongs to an
 * experiment (see CatalogUtils).
 */
package org.melroria.xdat.om;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.melroria.xdat.base.BaseElement;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A resource catalog: its label and the URI of the folder that holds its files.
 */
public class XnatResourcecatalog extends BaseElement {
    public static final String SCHEMA_ELEMENT_NAME = "xnat:resourceCatalog";

    public XnatResourcecatalog(final ItemI item) {
        super(item);
    }

    public XnatResourcecatalog(final UserI user) {
        super(user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    /**
     * Gets the label.
     *
     * @return The label.
     */
    public String getLabel() {
        return (String) getItem().getProperty("label");
    }

    /**
     * Sets the label.
     *
     * @param label The label.
     */
    public void setLabel(final String label) {
        getItem().setProperty("label", label);
    }

    /**
     * Gets the URI of the folder that holds the files.
     *
     * @return The folder's path.
     */
    public String getUri() {
        return (String) getItem().getProperty("URI");
    }

    /**
     * Sets the URI of the folder that holds the files.
     *
     * @param uri The folder's path.
     */
    public void setUri(final String uri) {
        getItem().setProperty("URI", uri);
    }

    /**
     * Counts the files in the catalog's folder.
     *
     * @return The number of files.
     */
    public Integer getFileCount() {
        // The host returns a stored count; this stub counts top level files on each call, and 0
        // for a missing folder.
        final Path folder = Path.of(getUri());
        if (!Files.isDirectory(folder)) {
            return 0;
        }
        try (final Stream<Path> files = Files.list(folder)) {
            return (int) files.filter(Files::isRegularFile).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
