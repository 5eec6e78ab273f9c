package org.melroria.xdat.om;

import java.util.Hashtable;
import java.util.Map;

import org.melroria.xnat.utils.CatalogUtils;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.springframework.core.io.InputStreamSource;
import org.melroria.xdat.om.base.auto.AutoClaraModel;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A Clara model, whose files are kept in its catalog labelled "Model".
 */
public class ClaraModel extends AutoClaraModel {
    public ClaraModel(final ItemI item) { super(item); }

    public ClaraModel(final UserI user) { super(user); }

    public ClaraModel() {}

    public ClaraModel(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    /**
     * Stores files in the model's catalog, replacing those of the same name.
     *
     * @param user  The user storing the files.
     * @param files The files by name.
     *
     * @return The catalog.
     */
    public XnatResourcecatalog setModelData(final UserI user, final Map<String, ? extends InputStreamSource> files) {
        // Any failure of the store, checked or not, is rethrown unchecked with the user's name
        // attached, so user must be non-null.
        try {
            return CatalogUtils.storeFiles(user, this, MODEL_CATALOG, files);
        } catch (Exception e) {
            throw new ClaraException(user, e, "An error occurred trying to store the files of the Clara model " + getId());
        }
    }

    /**
     * Label of the catalog the model's files go into; every call stores into this same catalog.
     */
    private static final String MODEL_CATALOG = "Model";
}
