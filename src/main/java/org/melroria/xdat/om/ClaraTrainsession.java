package org.melroria.xdat.om;

import java.util.Hashtable;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import org.apache.commons.lang3.StringUtils;
import org.melroria.xdat.XDAT;
import org.melroria.xnat.utils.CatalogUtils;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.springframework.core.io.InputStreamSource;
import org.melroria.xdat.om.base.auto.AutoClaraTrainsession;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A Clara training session, whose rendered configuration files are kept in its catalog labelled
 * "Configuration" and whose results go into its catalog labelled "Results".
 */
public class ClaraTrainsession extends AutoClaraTrainsession {
    public ClaraTrainsession(final ItemI item) { super(item); }

    public ClaraTrainsession(final UserI user) { super(user); }

    public ClaraTrainsession() {}

    public ClaraTrainsession(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    /**
     * Reads the launch parameters.
     *
     * @return A new map of the parameters, which the caller may change.
     */
    public Map<String, String> getParameterMap() {
        // A null or blank value reads as no parameters, not as an error.
        final String parameters = getParameters();
        try {
            // The HashMap target keeps the result mutable even when parsed, as the doc above
            // promises.
            return StringUtils.isBlank(parameters) ? new HashMap<>() : XDAT.getSerializerService().deserializeJson(parameters, PARAMETER_MAP_REFERENCE);
        } catch (IOException e) {
            // Malformed text becomes an unchecked ClaraException quoting the raw value; no
            // username is attached here.
            throw new ClaraException(e, "The parameters of the training session " + getId() + " are not a JSON object: " + parameters);
        }
    }

    /**
     * Stores the launch parameters.
     *
     * @param parameters The parameters.
     */
    public void setParameterMap(final Map<String, String> parameters) {
        try {
            // The whole map replaces the stored text; nothing is merged with earlier parameters.
            setParameters(XDAT.getSerializerService().toJson(parameters));
        } catch (IOException e) {
            throw new ClaraException(e, "An error occurred trying to store the parameters of the training session " + getId());
        }
    }

    /**
     * Stores files in the session's configuration catalog, replacing those of the same name.
     *
     * @param user  The user storing the files.
     * @param files The files by name.
     *
     * @return The catalog.
     */
    public XnatResourcecatalog setSessionData(final UserI user, final Map<String, ? extends InputStreamSource> files) {
        return storeFiles(user, CONFIGURATION_CATALOG, files);
    }

    /**
     * Adds the session's empty results catalog.
     *
     * @param user The user adding it.
     *
     * @return The catalog.
     */
    public XnatResourcecatalog createSessionResults(final UserI user) {
        // An empty map still goes through the store, so the Results catalog exists before any
        // result file is written.
        return storeFiles(user, RESULTS_CATALOG, Collections.emptyMap());
    }

    /**
     * Shared by both catalogs so that each failure names the catalog label; user must be non-null
     * for the error path.
     */
    private XnatResourcecatalog storeFiles(final UserI user, final String label, final Map<String, ? extends InputStreamSource> files) {
        try {
            return CatalogUtils.storeFiles(user, this, label, files);
        } catch (Exception e) {
            throw new ClaraException(user, e, "An error occurred trying to store files in the catalog " + label + " of the training session " + getId());
        }
    }

    /**
     * A concrete HashMap type rather than Map, so the deserialized map can be changed by the
     * caller.
     */
    private static final TypeReference<HashMap<String, String>> PARAMETER_MAP_REFERENCE = new TypeReference<HashMap<String, String>>() {
    };
    private static final String CONFIGURATION_CATALOG = "Configuration";
    private static final String RESULTS_CATALOG       = "Results";
}
