/*
 * Stand-in for the host platform's experiment data type, xnat:experimentData, which every
 * experiment extends.
 */
package org.melroria.xdat.om;

import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.melroria.xdat.XDAT;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xft.ItemI;
import org.melroria.xft.search.ItemSearch;
import org.melroria.xft.security.UserI;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * An experiment: an ID, a label and a project, with its shares into other projects and its
 * resource catalogs.
 */
@Slf4j
public class XnatExperimentdata extends BaseElement {
    public static final String SCHEMA_ELEMENT_NAME = "xnat:experimentData";

    public XnatExperimentdata(final ItemI item) {
        super(item);
    }

    public XnatExperimentdata(final UserI user) {
        super(user);
    }

    public XnatExperimentdata() {
    }

    public XnatExperimentdata(final Hashtable<String, ?> properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    /**
     * Makes a new experiment ID: the site ID, "_E" and a number from a sequence.
     *
     * @return The ID.
     */
    public static String CreateNewID() {
        return String.format("%s_E%05d", XDAT.getSiteId(), XDAT.getNamedParameterJdbcTemplate().queryForObject("SELECT nextval('xnat_experimentdata_id_seq')", new MapSqlParameterSource(), Long.class));
    }

    /**
     * Loads the experiment with an ID, of any data type.
     *
     * @param value   The ID.
     * @param user    The user asking.
     * @param preLoad Whether to load child items too; this stand-in always loads items whole.
     *
     * @return The experiment wrapped in the class of its data type, or null when none has the ID.
     */
    public static XnatExperimentdata getXnatExperimentdatasById(final Object value, final UserI user, final boolean preLoad) {
        try {
            return (XnatExperimentdata) GetGeneratedItem(ItemSearch.GetItems(SCHEMA_ELEMENT_NAME + "/id", value, user, preLoad).getFirst());
        } catch (Exception e) {
            log.error("Couldn't load the experiment {}", value, e);
            return null;
        }
    }

    /**
     * Gets the ID.
     *
     * @return The ID.
     */
    public String getId() {
        return (String) getItem().getProperty("id");
    }

    /**
     * Sets the ID.
     *
     * @param id The ID.
     */
    public void setId(final String id) {
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/id", id);
    }

    /**
     * Gets the label, unique in the project.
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
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/label", label);
    }

    /**
     * Gets the ID of the project that owns the experiment.
     *
     * @return The project ID.
     */
    public String getProject() {
        return (String) getItem().getProperty("project");
    }

    /**
     * Sets the ID of the project that owns the experiment.
     *
     * @param project The project ID.
     */
    public void setProject(final String project) {
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/project", project);
    }

    /**
     * Sets the user that the experiment works for.
     *
     * @param user The user.
     */
    public void setUser(final UserI user) {
        getItem().setUser(user);
    }

    /**
     * Gets the shares of the experiment into other projects.
     *
     * @return The shares.
     */
    public List<XnatExperimentdataShare> getSharing_share() {
        return getItem().getChildItems("share").stream().map(XnatExperimentdataShare::new).collect(Collectors.toList());
    }

    /**
     * Shares the experiment into another project.
     *
     * @param share The share.
     */
    public void addSharing_share(final ItemI share) {
        getItem().setChild(SCHEMA_ELEMENT_NAME + "/sharing/share", share, false);
    }

    /**
     * Gets the resource catalogs of the experiment.
     *
     * @return The catalogs.
     */
    public List<XnatResourcecatalog> getResources_resource() {
        return getItem().getChildItems("resource").stream().map(XnatResourcecatalog::new).collect(Collectors.toList());
    }

    /**
     * Adds a resource catalog to the experiment.
     *
     * @param resource The catalog.
     */
    public void addResources_resource(final ItemI resource) {
        getItem().setChild(SCHEMA_ELEMENT_NAME + "/resources/resource", resource, false);
    }
}
