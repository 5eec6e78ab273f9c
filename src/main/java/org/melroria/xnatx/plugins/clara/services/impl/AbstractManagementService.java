/*
 * Provides create, save, look-up, list and delete operations for one experiment data type T,
 * backed by named-parameter SQL and the platform's save helper. The constructor reads T's schema
 * element name once and bakes it into type-filtered query strings, which every later look-up
 * shares. Project-scoped calls first resolve a project plus ID-or-label to a plain experiment ID,
 * then load the object by that ID. Saves go through SaveItemHelper and then re-read the stored
 * object, so callers always get back what was persisted. Unexpected failures are wrapped in
 * ClaraException, and user-facing messages are looked up in ClaraResources by key.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;
import org.melroria.action.ClientException;
import org.melroria.framework.generics.AbstractParameterizedWorker;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.om.XnatExperimentdata;
import org.melroria.xdat.security.helpers.Permissions;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.exception.ElementNotFoundException;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.SaveItemHelper;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.preferences.ClaraResources;
import org.restlet.data.Status;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Subclasses fix T and implement retrieveClaraObject. Construction fails with ClaraException
 * unless the class returned by getParameterizedType has a public static SCHEMA_ELEMENT_NAME field.
 */
@Slf4j
public abstract class AbstractManagementService<T extends XnatExperimentdata> extends AbstractParameterizedWorker<T> {
    /**
     * Named parameters in the SQL below use these names, except dataType, which fills the
     * ${dataType} placeholder through StringSubstitutor before the SQL ever reaches JDBC.
     */
    private static final String DATA_TYPE_PARAMETER   = "dataType";
    private static final String PROJECT_PARAMETER     = "project";
    private static final String ID_PARAMETER          = "id";
    private static final String ID_OR_LABEL_PARAMETER = "idOrLabel";

    /**
     * Lists the ID and label of every object of the data type that a project owns or has shared
     * into it. The share join only matches share rows for the same project, and coalesce prefers
     * the share label. For example, if E1 is owned by A as "m1" and shared into B as "m1b",
     * querying B yields E1→m1b and querying A yields E1→m1, because A has no share row and s.label
     * is null.
     */
    private static final String QUERY_OBJECTS_OF_TYPE_IN_PROJECT                               = "SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "id," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "coalesce(s.label, e.label) AS label" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id AND s.project = :project" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "m.element_name = '${dataType}' AND" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "(e.project = :project OR s.project = :project)";
    /**
     * Selects ID, label and owning project by experiment ID with no data-type condition, since the
     * meta-element join does not filter anything here.
     */
    private static final String QUERY_OBJECT_BY_ID                                             = "SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.label," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.project" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id = :id";
    /**
     * Wraps the ID look-up in EXISTS, so it always returns exactly one boolean row. It matches an
     * ID held by an experiment of any type.
     */
    private static final String QUERY_EXISTS_OBJECT_BY_ID                                      = "SELECT EXISTS(SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.label," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.project" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id = :id)";
    /**
     * Same ID look-up restricted to the data type. The constructor fills in ${dataType} and stores
     * the result as _queryObjectById.
     */
    private static final String QUERY_OBJECT_BY_ID_AND_DATA_TYPE                               = "SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.label," +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.project" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id = :id AND m.element_name = '${dataType}'";
    /**
     * Finds an experiment ID within a project by matching either the owned record's ID or label,
     * or a share row's experiment ID or label for that project. There is no data-type condition.
     */
    private static final String QUERY_OBJECT_IN_PROJECT_BY_ID_OR_LABEL                         = "SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id AS id" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id AND s.project = :project" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "(((e.id = :idOrLabel OR e.label = :idOrLabel) AND e.project = :project) OR " +
                                                                                                 "     " +
                                                                                                 "((s.sharing_share_xnat_experimentda_id = :idOrLabel OR s.label = :idOrLabel) AND s.project = :project))";
    /**
     * Boolean form of the project ID-or-label match, ignoring type. For example, a label "m1"
     * already used in project A by an experiment of another type still makes this true.
     */
    private static final String QUERY_EXISTS_OBJECT_IN_PROJECT_BY_ID_OR_LABEL                  = "SELECT EXISTS(SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id AS id" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id AND s.project = :project" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "(((e.id = :idOrLabel OR e.label = :idOrLabel) AND e.project = :project) OR " +
                                                                                                 "     " +
                                                                                                 "((s.sharing_share_xnat_experimentda_id = :idOrLabel OR s.label = :idOrLabel) AND s.project = :project)))";
    /**
     * Type-filtered form of the project ID-or-label match, used through
     * _queryObjectInProjectByIdOrLabel. With queryForObject, zero rows raises
     * EmptyResultDataAccessException, which resolveIdOrLabelInProject turns into
     * NotFoundException.
     */
    private static final String QUERY_OBJECT_IN_PROJECT_BY_ID_OR_LABEL_AND_DATA_TYPE           = "SELECT" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "e.id AS id" +
                                                                                                 " " +
                                                                                                 "FROM" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "xnat_experimentdata e" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id AND s.project = :project" +
                                                                                                 " " +
                                                                                                 "    LEFT JOIN " +
                                                                                                 "xdat_meta_element m ON e.extension = m.xdat_meta_element_id" +
                                                                                                 " " +
                                                                                                 "WHERE" +
                                                                                                 " " +
                                                                                                 "    " +
                                                                                                 "(((e.id = :idOrLabel OR e.label = :idOrLabel) AND e.project = :project) OR " +
                                                                                                 "     " +
                                                                                                 "((s.sharing_share_xnat_experimentda_id = :idOrLabel OR s.label = :idOrLabel) AND s.project = :project)) AND m.element_name = '${dataType}'";
    /**
     * Boolean check that an ID exists in the image session table.
     */
    private static final String QUERY_EXISTS_IMAGE_SESSION_BY_ID = "SELECT EXISTS(SELECT    id FROM     xnat_imagesessiondata WHERE     id = :id)";

    /**
     * _dataType must be assigned before the substitution map is built, because getDataType only
     * returns the stored field. Each query field is derived once here and is fixed for the life of
     * the instance.
     */
    protected AbstractManagementService(final NamedParameterJdbcTemplate template, final ClaraResources resources) {
        _template = template;
        _resources = resources;
        _dataType = findDataType();

        final ImmutableMap<String, String> parameter = ImmutableMap.of(DATA_TYPE_PARAMETER, getDataType());
        // StringSubstitutor only replaces ${dataType}, so the quoted element name ends up inside
        // the SQL text, while :project and :idOrLabel stay as JDBC named parameters.
        _queryObjectsOfTypeInProject = StringSubstitutor.replace(QUERY_OBJECTS_OF_TYPE_IN_PROJECT, parameter);
        _queryObjectById = StringSubstitutor.replace(QUERY_OBJECT_BY_ID_AND_DATA_TYPE, parameter);
        // Because this wraps the type-filtered query, it is true only when the ID exists and
        // belongs to this data type, unlike checkAnyObjectExistsById.
        _queryObjectExistsById = "SELECT EXISTS(" + _queryObjectById + ")";
        _queryObjectInProjectByIdOrLabel = StringSubstitutor.replace(QUERY_OBJECT_IN_PROJECT_BY_ID_OR_LABEL_AND_DATA_TYPE, parameter);
    }

    /**
     * A blank ID gets a freshly generated one and skips the ID clash check. A supplied ID is
     * rejected if any experiment of any type already uses it. The label is then checked against
     * the project before saving.
     */
    @Nonnull
    protected T createClaraObject(final UserI user, final T claraObject)
            throws ResourceAlreadyExistsException, DataFormatException {
        final String id = claraObject.getId();
        if (StringUtils.isBlank(id)) {
            claraObject.setId(getNewExperimentId());
        } else if (checkAnyObjectExistsById(id)) {
            throw new ResourceAlreadyExistsException(getDataType(), id);
        }

        // The label is passed as idOrLabel, so it clashes with an existing label or with an
        // existing ID in the project, whether owned or shared. For example, label "E7" fails if
        // project A owns an experiment whose ID is "E7".
        if (checkAnyObjectExistsByProjectAndIdOrLabel(claraObject.getProject(), claraObject.getLabel())) {
            throw new ResourceAlreadyExistsException(getDataType(), claraObject.getProject() + ":" + claraObject.getLabel());
        }

        return saveClaraObject(user, claraObject);
    }

    /**
     * Saves through SaveItemHelper with a default event, then re-reads through the subclass's
     * retrieveClaraObject so the returned object reflects stored state. ClaraException and
     * DataFormatException pass through unchanged. Anything else, including NotFoundException from
     * the re-read, is wrapped in ClaraException.
     */
    @Nonnull
    protected T saveClaraObject(final UserI user, final T claraObject) throws DataFormatException {
        try {
            SaveItemHelper.authorizedSave(claraObject, user, false, false, false, true, EventUtils.DEFAULT_EVENT(user, "Created new Clara object of type " + claraObject.getXSIType() + " for project " + claraObject.getProject()));
            return retrieveClaraObject(user, claraObject.getId());
        } catch (ClaraException | DataFormatException e) {
            throw e;
        } catch (Exception e) {
            throw new ClaraException(user, e, "An error occurred trying to save a new Clara object of type " + claraObject.getXSIType() + " in project " + claraObject.getProject());
        }
    }

    /**
     * Resolution runs first, so an unknown project/label pair fails with NotFoundException before
     * any delete is attempted.
     */
    protected void deleteClaraObject(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        deleteClaraObject(user, resolveIdOrLabelInProject(project, idOrLabel));
    }

    /**
     * Loading first makes a missing ID fail as NotFoundException. Only failures of the delete
     * itself become a ClaraException carrying the "error.unknown" message.
     */
    protected void deleteClaraObject(final UserI user, final String id) throws NotFoundException {
        final T claraObject = retrieveClaraObject(user, id);
        try {
            SaveItemHelper.authorizedDelete(claraObject.getItem(), user, EventUtils.DEFAULT_EVENT(user, "Deleted Clara object " + id));
        } catch (Exception e) {
            throw new ClaraException(user, e, getMessage("error.unknown", user.getUsername() + " deleting Clara object " + id));
        }
    }

    /**
     * A blank or null project makes idOrLabel be treated as a plain experiment ID, as in
     * resolveIdOrLabelInProject.
     */
    @Nonnull
    protected T retrieveClaraObject(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        return retrieveClaraObject(user, resolveIdOrLabelInProject(project, idOrLabel));
    }

    /**
     * Implementations load the object of type T by experiment ID and throw NotFoundException when
     * none exists. Save and delete both depend on this.
     */
    @Nonnull
    protected abstract T retrieveClaraObject(final UserI user, final String id) throws NotFoundException;

    /**
     * Turns any failure from the static ID generator into an unchecked ClaraException, so callers
     * need no checked-exception handling.
     */
    @Nonnull
    protected String getNewExperimentId() {
        try {
            return XnatExperimentdata.CreateNewID();
        } catch (Exception e) {
            throw new ClaraException(e, "An error occurred trying to create a new experiment ID");
        }
    }

    /**
     * Access is verified before querying, so a missing project gives NotFoundException and an
     * unreadable one gives InsufficientPrivilegesException. Rows become an ID-to-label map, with
     * the raw cast needed because row values are Objects. An empty project yields an empty map.
     * Collectors.toMap throws IllegalStateException on a repeated ID and NullPointerException on a
     * null label.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, String> getObjectsInProject(final UserI user, final String project) throws NotFoundException, InsufficientPrivilegesException {
        verifyUserProjectAccess(user, project);
        return (Map) _template.queryForList(_queryObjectsOfTypeInProject, new MapSqlParameterSource(PROJECT_PARAMETER, project)).stream().collect(Collectors.toMap(row -> row.get("id"), row -> row.get("label")));
    }

    /**
     * Existence is checked before read permission, so a nonexistent project reports not found
     * rather than lack of privileges.
     */
    protected void verifyUserProjectAccess(final UserI user, final String project) throws NotFoundException, InsufficientPrivilegesException {
        verifyProjectExists(project);
        verifyUserCanReadProject(user, project);
    }

    protected void verifyProjectExists(final String project) throws NotFoundException {
        if (!Permissions.verifyProjectExists(getTemplate(), project)) {
            throw new NotFoundException("The requested project " + project + " does not exist");
        }
    }

    protected void verifyUserCanReadProject(final UserI user, final String project) throws InsufficientPrivilegesException {
        // The cast requires the named template to wrap a JdbcTemplate. Any other JdbcOperations
        // implementation causes a ClassCastException.
        if (!Permissions.canReadProject((JdbcTemplate) getTemplate().getJdbcOperations(), user, project)) {
            throw new InsufficientPrivilegesException("The user " + user.getUsername() + " does not have permission to read the requested project " + project);
        }
    }

    /**
     * This is type-agnostic on purpose: createClaraObject uses it to reject IDs taken by any
     * experiment type. EXISTS always yields one row, so queryForObject never comes back empty
     * here.
     */
    protected boolean checkAnyObjectExistsById(final String objectId) {
        return _template.queryForObject(QUERY_EXISTS_OBJECT_BY_ID, new MapSqlParameterSource(ID_PARAMETER, objectId), Boolean.class);
    }

    /**
     * Checks both owned and shared records in the project, across all data types.
     */
    protected boolean checkAnyObjectExistsByProjectAndIdOrLabel(@Nonnull final String project, @Nonnull final String idOrLabel) {
        return _template.queryForObject(QUERY_EXISTS_OBJECT_IN_PROJECT_BY_ID_OR_LABEL, new MapSqlParameterSource(PROJECT_PARAMETER, project).addValue(ID_OR_LABEL_PARAMETER, idOrLabel), Boolean.class);
    }

    /**
     * With a non-blank project, the type-filtered query must find the object or NotFoundException
     * is raised with the project-specific message. With a blank project, idOrLabel is treated only
     * as an ID and checked without regard to type. For example, (null, "E1") returns "E1" whenever
     * any experiment has that ID, leaving the type check to the later retrieval.
     */
    protected String resolveIdOrLabelInProject(final String project, final String idOrLabel) throws NotFoundException {
        if (StringUtils.isNotBlank(project)) {
            try {
                return _template.queryForObject(_queryObjectInProjectByIdOrLabel, new MapSqlParameterSource(PROJECT_PARAMETER, project).addValue(ID_OR_LABEL_PARAMETER, idOrLabel), String.class);
            } catch (EmptyResultDataAccessException e) {
                throw new NotFoundException(getNotFoundMessage(project, idOrLabel));
            }
        }

        if (checkAnyObjectExistsById(idOrLabel)) {
            return idOrLabel;
        }

        throw new NotFoundException(getNotFoundMessage(idOrLabel));
    }

    /**
     * The message key takes the data type, project and ID-or-label as positional parameters.
     */
    protected String getNotFoundMessage(final String project, final String idOrLabel) {
        return getMessage("object.not.found.by.projectAndLabel", getDataType(), project, idOrLabel);
    }

    /**
     * The message key takes the data type and object ID as positional parameters.
     */
    protected String getNotFoundMessage(final String objectId) {
        return getMessage("object.not.found.by.objectId", getDataType(), objectId);
    }

    protected String getMessage(final String key, final Object... parameters) {
        return getResources().getMessage(key, parameters);
    }

    /**
     * Handles saving an experiment object.
     *
     * @param user       The user that's saving the experiment.
     * @param experiment The experiment object to save.
     *
     * @return The complete saved experiment object.
     */
    @Nonnull
    protected T saveExperiment(final UserI user, final T experiment) {
        // The ID is fixed before saving, whether supplied or freshly generated, so the same ID is
        // used for the re-read through the type-checking retrieveExperiment. A NotFoundException
        // from that re-read falls into the general catch and is wrapped.
        try {
            if (StringUtils.isBlank(experiment.getId())) {
                experiment.setId(getNewExperimentId());
            }
            final String experimentId = experiment.getId();
            SaveItemHelper.authorizedSave(experiment, user, false, false, false, true, EventUtils.DEFAULT_EVENT(user, "Created new " + experiment.getXSIType() + " for project " + experiment.getProject()));
            return retrieveExperiment(user, experimentId);
        } catch (ClientException e) {
            final ClaraException exception;
            // A conflict status becomes a message about a clash with an existing definition. In
            // both cases the name of the matching HttpStatus is kept as a parameter on the
            // exception for callers.
            if (e.getStatus() == Status.CLIENT_ERROR_CONFLICT) {
                exception = new ClaraException(user, "The " + experiment.getXSIType() + " you're trying to save conflicts with an existing model definition: " + e.getMessage());
            } else {
                exception = new ClaraException(user, e, "A client error occurred trying to save a new instance of " + experiment.getXSIType());
            }
            // For example, a conflict status has code 409, and HttpStatus.valueOf(409).name()
            // gives "CONFLICT" as the parameter value.
            exception.setParameter("status", HttpStatus.valueOf(e.getStatus().getCode()).name());
            throw exception;
        } catch (Exception e) {
            throw new ClaraException(user, e, "An error occurred trying to save a new instance of " + experiment.getXSIType());
        }
    }

    /**
     * Retrieves an experiment with the indicated ID.
     *
     * @param user         The user making the request.
     * @param experimentId The ID of the experiment to retrieve.
     *
     * @return The indicated experiment.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    protected T retrieveExperiment(final UserI user, final String experimentId) throws NotFoundException {
        // The look-up does not filter by type, so a null result means no experiment at all has
        // this ID.
        final XnatExperimentdata experiment = XnatExperimentdata.getXnatExperimentdatasById(experimentId, user, false);
        if (experiment == null) {
            throw new NotFoundException("Could not find an experiment with ID " + experimentId);
        }
        try {
            // An exact XSI type match passes, and so does an item whose type is an instance of
            // this data type according to the item's type check. Any other type yields
            // NotFoundException rather than a cast failure.
            if (StringUtils.equals(getDataType(), experiment.getXSIType()) || experiment.getItem().instanceOf(getDataType())) {
                return (T) experiment;
            }
            throw new NotFoundException("Found an experiment with ID " + experimentId + " but it's not the correct data type.");
        } catch (ElementNotFoundException e) {
            throw new ClaraException(user, e, "An error occurred trying to check whether the experiment " + experimentId + " is an instance of the " + getDataType() + " data type.");
        }
    }

    /**
     * getFields returns public fields, including inherited ones. get(null) reads the static value
     * and requires the field to be static. A missing field raises ClaraException from orElseThrow,
     * and an inaccessible one is wrapped in the catch below.
     */
    private String findDataType() {
        try {
            return (String) Arrays.stream(getParameterizedType().getFields()).filter(field -> StringUtils.equals("SCHEMA_ELEMENT_NAME", field.getName())).findAny().orElseThrow(() -> new ClaraException("Error trying to get schema element name for class " + getParameterizedType().getName())).get(null);
        } catch (IllegalAccessException e) {
            throw new ClaraException(e, "Error trying to get schema element name for class " + getParameterizedType().getName());
        }
    }

    protected NamedParameterJdbcTemplate getTemplate() {
        return _template;
    }

    protected ClaraResources getResources() {
        return _resources;
    }

    protected String getDataType() {
        return _dataType;
    }

    /**
     * These getters expose the type-specific queries built in the constructor to subclasses.
     */
    protected String getQueryObjectsOfTypeInProject() {
        return _queryObjectsOfTypeInProject;
    }

    protected String getQueryObjectById() {
        return _queryObjectById;
    }

    protected String getQueryObjectExistsById() {
        return _queryObjectExistsById;
    }

    protected String getQueryObjectInProjectByIdOrLabel() {
        return _queryObjectInProjectByIdOrLabel;
    }

    /**
     * Matches a name made of non-uppercase characters, exactly one uppercase letter, then
     * non-uppercase characters. For example, "fooBar" splits into start "foo", middle "B" and end
     * "ar", while "fooBarBaz" does not match.
     */
    private static final Pattern DATA_TYPE_NAME_PATTERN = Pattern.compile("^(?<start>[^A-Z]+)(?<middle>[A-Z])(?<end>[^A-Z]*)$");
    private static final String  LABEL_PARAMETER        = "label";

    /**
     * Both are set once by the constructor, and all queries and messages in the class run through
     * them.
     */
    private final NamedParameterJdbcTemplate _template;
    private final ClaraResources             _resources;

    /**
     * These are derived in the constructor from T's schema element name, so each instance serves
     * exactly one data type.
     */
    private final String _dataType;
    private final String _queryObjectsOfTypeInProject;
    private final String _queryObjectById;
    private final String _queryObjectExistsById;
    private final String _queryObjectInProjectByIdOrLabel;
}
