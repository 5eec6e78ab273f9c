/*
 * Manages Clara training sessions: it builds each one from a model, a training configuration and a
 * dataset collection, writes the rendered configuration files into it, opens a workflow and queues
 * it for processing with a JMS request. The launch overloads resolve ids into objects, then call
 * createTrainingSession, then queueTrainingSession. createTrainingSession saves the new session,
 * runs its presave callbacks, creates the results catalog and records a workflow. The listing
 * methods build one attribute map per session. For sessions still marked in_progress, the status
 * shown comes from the workflow or from the launch time, and a final workflow status is written
 * back. Lookup, saving and access checks come from inherited helpers such as saveClaraObject and
 * resolveIdOrLabelInProject.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.melroria.framework.services.SerializerService;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.XDAT;
import org.melroria.xdat.model.ClaraModelI;
import org.melroria.xdat.model.ClaraTrainconfigI;
import org.melroria.xdat.model.SetsCollectionI;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xdat.om.ClaraTrainsession;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xdat.om.XnatResourcecatalog;
import org.melroria.xdat.security.helpers.Permissions;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.event.persist.PersistentWorkflowI;
import org.melroria.xft.security.UserI;
import org.melroria.xnat.services.messaging.processing.ProcessingOperationRequest;
import org.melroria.xnat.utils.WorkflowUtils;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.models.LaunchTrainingRequestData;
import org.melroria.xnatx.plugins.clara.preferences.ClaraResources;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.melroria.xnatx.plugins.clara.services.ClaraProcessingService;
import org.melroria.xnatx.plugins.collection.services.DatasetCollectionService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.InputStreamSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Default implementation for managing Clara Train Sessions.
 */
@Service
public class DefaultClaraProcessingService extends AbstractManagementService<ClaraTrainsession> implements ClaraProcessingService {

    /**
     * The JDBC template and resources go to the base class; the three Clara services are used for
     * lookups and rendering throughout.
     */
    @Autowired
    public DefaultClaraProcessingService(final ClaraModelService models, final ClaraConfigurationService configurations, final DatasetCollectionService collections, final NamedParameterJdbcTemplate template, final SerializerService serializer, final ClaraResources resources) {
        super(template, resources);
        _models = models;
        _configurations = configurations;
        _collections = collections;
        _serializer = serializer;
        _nullMessage = getMessage("processing.messages.null");
    }

    /**
     * Joins the model label, the configuration label and the launch time in epoch milliseconds
     * with dashes. For example, model "seg", configuration "base" and a launch at 1000 ms give
     * "seg-base-1000". Two launches of the same pair at different milliseconds therefore get
     * different labels.
     */
    public static String generateTrainingSessionLabel(final ClaraModelI model, final ClaraTrainconfigI configuration, final Date launchTime) {
        return model.getLabel() + "-" + configuration.getLabel() + "-" + launchTime.getTime();
    }

    @Override
    @Nonnull
    public ClaraTrainsession launchTrainingSession(final UserI user, final LaunchTrainingRequestData launchModel) throws NotFoundException, ResourceAlreadyExistsException, DataFormatException {
        // All three lookups run as arguments, before any session is created. A missing model,
        // configuration or collection therefore fails before anything is saved.
        return launchTrainingSession(user,
                                     launchModel.getProcessingId(),
                                     launchModel.getLabel(),
                                     getModels().retrieveClaraModel(user, launchModel.getModelId()),
                                     getConfigurations().retrieveTrainingConfiguration(user, launchModel.getConfigurationId()),
                                     getCollections().findById(user, launchModel.getCollectionId()),
                                     launchModel.getParameters());
    }

    @Override
    @Nonnull
    public ClaraTrainsession launchTrainingSession(final UserI user, final String processingId, final String label, final ClaraModelI model, final ClaraTrainconfigI configuration, final SetsCollection collection, final Map<String, String> submitted) throws ResourceAlreadyExistsException, DataFormatException {
        // Null parameters become an empty map, so rendering and the session's parameter map never
        // receive null from this path.
        final Map<String, String> parameters = ObjectUtils.defaultIfNull(submitted, Collections.emptyMap());
        // The presave callback renders and stores config_train.json and dataset.json on the
        // session after it is first created and before its results catalog is built. The callback
        // casts the configuration to ClaraTrainconfig, so this overload needs that concrete type.
        return queueTrainingSession(user, createTrainingSession(user, processingId, label, model, configuration, collection, parameters, session -> storeTrainingConfigurationResources(user, session, (ClaraTrainconfig) configuration, collection, parameters)));
    }

    @Override
    @Nonnull
    public ClaraTrainsession launchTrainingSession(final UserI user, final String processingId, final String label, final String modelId, final String configurationId, final String collectionId, final Map<String, String> parameters) throws NotFoundException, ResourceAlreadyExistsException {
        // Any DataFormatException is rethrown as NotFoundException with the same message. That
        // includes one raised while creating or saving the session, not only one from a lookup.
        try {
            return launchTrainingSession(user, processingId, label, _models.retrieveClaraModel(user, modelId), _configurations.retrieveTrainingConfiguration(user, configurationId), _collections.findById(user, collectionId), parameters);
        } catch (NotFoundException | DataFormatException e) {
            throw new NotFoundException(e.getMessage());
        }
    }

    @Override
    @Nonnull
    public ClaraTrainsession launchTrainingSession(final UserI user, final String processingId, final String modelId, final String configurationId, final String collectionId, final Map<String, String> parameters) throws NotFoundException, ResourceAlreadyExistsException {
        // A null label makes createTrainingSession generate one with generateTrainingSessionLabel.
        return launchTrainingSession(user, processingId, null, modelId, configurationId, collectionId, parameters);
    }

    @Override
    public ClaraTrainsession queueTrainingSession(final UserI user, final String sessionId) throws NotFoundException, DataFormatException {
        return queueTrainingSession(user, retrieveTrainingSession(user, sessionId));
    }

    @Override
    public ClaraTrainsession queueTrainingSession(final UserI user, final String project, final String idOrLabel) throws NotFoundException, DataFormatException {
        // The project-scoped id or label is first turned into a session id, then the session is
        // loaded, saved and queued like any other.
        return queueTrainingSession(user, retrieveTrainingSession(user, resolveIdOrLabelInProject(project, idOrLabel)));
    }

    @Override
    public ClaraTrainsession queueTrainingSession(final UserI user, final ClaraTrainsession session) throws DataFormatException {
        // Saving first gives the session its stored id and state before the request data is read
        // from it.
        saveClaraObject(user, session);
        final String sessionId = session.getId();

        // The keys session, model and project are written last, so they replace any submitted
        // parameters with the same names.
        final Map<String, String> parameterMap = session.getParameterMap();
        parameterMap.put("session", sessionId);
        parameterMap.put("model", session.getModelId());
        parameterMap.put("project", session.getProject());

        final LaunchTrainingRequestData data = LaunchTrainingRequestData.builder()
                                                                        .processingId(session.getProcessingId())
                                                                        .label(session.getLabel())
                                                                        .sessionId(sessionId)
                                                                        .modelId(session.getModelId())
                                                                        .configurationId(session.getTrainconfigId())
                                                                        .collectionId(session.getCollectionId())
                                                                        .username(user.getUsername())
                                                                        .workflowId(session.getWorkflowId())
                                                                        .parameters(parameterMap)
                                                                        .build();

        // The request only queues the work; the training itself runs asynchronously, wherever the
        // request is consumed.
        XDAT.sendJmsRequest(ProcessingOperationRequest.wrap(data));

        // Return the session as reloaded from the database after queuing
        return ClaraTrainsession.getClaraTrainsessionsById(sessionId, user, false);
    }

    @Override
    @Nonnull
    public String getSessionAnnotation(final UserI user, final String sessionId) throws NotFoundException {
        // Throws NotFoundException when the user cannot load a session with this id.
        return retrieveClaraObject(user, sessionId).getNotes();
    }

    @Override
    @Nonnull
    public String getSessionAnnotation(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        return getSessionAnnotation(user, resolveIdOrLabelInProject(project, idOrLabel));
    }

    @Override
    public void annotateSession(final UserI user, final String sessionId, final String notes) throws NotFoundException, DataFormatException {
        // The stored notes are replaced as a whole, not appended to, and the whole session is then
        // saved.
        final ClaraTrainsession session = retrieveClaraObject(user, sessionId);
        session.setNotes(notes);
        saveClaraObject(user, session);
    }

    @Override
    public void annotateSession(final UserI user, final String project, final String idOrLabel, final String notes) throws NotFoundException, DataFormatException {
        annotateSession(user, resolveIdOrLabelInProject(project, idOrLabel), notes);
    }

    @Override
    @Nonnull
    public Map<String, Map<String, Map<String, Object>>> findSessionsByStatus(final UserI user, final String project, final String... statuses) throws NotFoundException, InsufficientPrivilegesException {
        return findSessionsByStatus(user, project, Arrays.asList(statuses));
    }

    @Override
    @Nonnull
    public Map<String, Map<String, Map<String, Object>>> findSessionsByStatus(final UserI user, final String project, final List<String> statuses) throws NotFoundException, InsufficientPrivilegesException {
        // The access check runs before the query, so a user without project access gets an
        // exception rather than an empty result.
        verifyUserProjectAccess(user, project);
        // The result nests status, then session id, then attributes. The outer key is the status
        // stored in the database, while the attribute "status" is derived by getClaraTrainStatus,
        // so they can differ. For example, a row stored as in_progress that was launched two hours
        // ago with no workflow is grouped under "in_progress" but reports "Failed".
        return getTemplate().queryForList(QUERY_SESSIONS_IN_PROJECT_BY_STATUS, new MapSqlParameterSource("project", project).addValue("statuses", statuses))
                            .stream()
                            .collect(Collectors.groupingBy(session -> (String) session.get("status"), Collectors.mapping(session -> getSessionModel(user, (String) session.get("id")), Collectors.toMap(session -> (String) session.get("id"), Function.identity()))));
    }

    /**
     * The steps run in this order: create the session, run the presaves in the given order on the
     * created object, create the results catalog, reload from the database, open a workflow marked
     * Queued, and save. If anything in the workflow step fails, the error is only logged, so the
     * session is still saved without a workflow id. Its status is then derived from launch time
     * alone.
     */
    @SafeVarargs
    @Override
    @Nonnull
    public final ClaraTrainsession createTrainingSession(final UserI user, final ClaraTrainsession session, final Consumer<ClaraTrainsession>... presaves) throws ResourceAlreadyExistsException, DataFormatException {
        final ClaraTrainsession created = createClaraObject(user, session);
        Arrays.stream(presaves).forEach(presave -> presave.accept(created));

        final XnatResourcecatalog catalog = created.createSessionResults(user);
        // Reloading means the final save works on the persisted session as it stands after the
        // presaves and catalog creation, not on the in-memory copy.
        final ClaraTrainsession resourced = ClaraTrainsession.getClaraTrainsessionsById(created.getId(), user, false);

        if (resourced == null) {
            throw new ClaraException("Tried to save the Clara training session with ID " + created.getId() + " but trying to retrieve the saved object resulted in null");
        }

        try {
            // The workflow is built from the item of the session passed in. The id of the new
            // workflow is then copied onto the reloaded object.
            final PersistentWorkflowI workflow = WorkflowUtils.buildOpenWorkflow(user, session.getItem(), EventUtils.newEventInstance(EventUtils.CATEGORY.DATA, EventUtils.TYPE.PROCESS, "Clara train", "Container launch", ""));
            workflow.setStatus("Queued");
            WorkflowUtils.save(workflow, workflow.buildEvent());
            resourced.setWorkflowId(workflow.getWorkflowId().toString());
        } catch (Exception e) {
            log.error("Unable to set workflow for clara train session {}", resourced.getId(), e);
        }

        log.info("Created new Clara training session {} along with session resources in catalog {} and workflow {}", created.getId(), catalog.getUri(), resourced.getWorkflowId());
        return saveClaraObject(user, resourced);
    }

    @SafeVarargs
    @Override
    @Nonnull
    public final ClaraTrainsession createTrainingSession(final UserI user, final String processingId, final String label, final ClaraModelI model, final ClaraTrainconfigI configuration, final SetsCollectionI collection, final Map<String, String> parameters, final Consumer<ClaraTrainsession>... presaves) throws ResourceAlreadyExistsException, DataFormatException {
        // The model's project and the configuration's project must be equal, so their distinct
        // count must be exactly one. Model "A" with configuration "B" gives a count of 2 and
        // throws. Two null projects give a count of 1 and pass. The collection's project is not
        // compared.
        final String project = model.getProject();
        if (Stream.of(project, configuration.getProject()).distinct().count() != 1) {
            throw new ClaraException(getMessage("processing.messages.mismatchedProjects", project, configuration.getProject()));
        }
        final ClaraTrainsession session = new ClaraTrainsession(user);
        // Any exception thrown by the setters is wrapped in a ClaraException carrying the
        // processing error message.
        try {
            final Date launchTime = new Date();
            session.setProcessingId(processingId);
            session.setLaunchtime(launchTime);
            // A blank or null label is generated from the same launchTime that is stored on the
            // session, so the number in the label matches the recorded launch time.
            session.setLabel(StringUtils.isNotBlank(label) ? label : generateTrainingSessionLabel(model, configuration, launchTime));
            session.setProject(project);
            session.setModelId(model.getId());
            session.setTrainconfigId(configuration.getId());
            session.setCollectionId(collection.getId());
            session.setParameterMap(parameters);
            // New sessions start as in_progress, the one status that getClaraTrainStatus derives
            // instead of returning as stored.
            session.setStatus("in_progress");
        } catch (Exception e) {
            throw new ClaraException(user, e, getMessage("processing.messages.error"));
        }
        return createTrainingSession(user, session, presaves);
    }

    @Override
    @Nonnull
    public Map<String, Map<String, String>> retrieveTrainingSessions(final UserI user) {
        // Covers every project the user can read. The shape of the returned map is whatever the
        // Permissions helper produces.
        return Permissions.getAllAccessibleExperimentsOfType(getTemplate(), user, ClaraTrainsession.SCHEMA_ELEMENT_NAME, "read");
    }

    @Override
    @Nonnull
    public Map<String, Map<String, Object>> retrieveTrainingSessions(final UserI user, final String project) throws NotFoundException, InsufficientPrivilegesException {
        // Only the keys of the project's objects are used, as session ids. Each id is then
        // expanded through getSessionModel.
        final Set<String> sessionIds = getObjectsInProject(user, project).keySet();
        return getSessionModels(user, sessionIds);
    }

    @Override
    @Nonnull
    public ClaraTrainsession retrieveTrainingSession(final UserI user, final String sessionId) throws NotFoundException {
        return retrieveClaraObject(user, sessionId);
    }

    @Override
    @Nonnull
    public ClaraTrainsession retrieveTrainingSession(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        return retrieveClaraObject(user, project, idOrLabel);
    }

    @Override
    @Nonnull
    public ClaraTrainsession updateTrainingSession(final UserI user, final ClaraTrainsession session) throws DataFormatException, NotFoundException {
        return updateTrainingSession(user, session, Collections.emptyMap());
    }

    @Override
    @Nonnull
    public ClaraTrainsession updateTrainingSession(final UserI user, final ClaraTrainsession session, final Map<String, String> parameters) throws DataFormatException, NotFoundException {
        // Both lookups run before saving and even when no parameters are given. A missing
        // configuration or collection therefore aborts the update with nothing saved.
        final ClaraTrainconfig configuration = _configurations.retrieveTrainingConfiguration(user, session.getTrainconfigId());
        final SetsCollection   collection    = _collections.findById(user, session.getCollectionId());
        final ClaraTrainsession updated = saveClaraObject(user, session);
        // Resources are regenerated only when parameters are non-empty. With null or empty
        // parameters, the files already on the session are left alone.
        if (parameters != null && !parameters.isEmpty()) {
            final XnatResourcecatalog catalog = storeTrainingConfigurationResources(user, session, configuration, collection, parameters);
            log.info("Updated the training session {}, including generating resources for the associated resource catalog {}", session.getId(), catalog.getUri());
        } else {
            log.info("Updated the training session {}, but did not create/update resources for any associated resource catalogs because no parameters were provided", session.getId());
        }
        return updated;
    }

    @Override
    public void deleteTrainingSession(final UserI user, final String sessionId) throws NotFoundException {
        deleteClaraObject(user, sessionId);
    }

    @Override
    public void deleteTrainingSession(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        deleteClaraObject(user, project, idOrLabel);
    }

    @Override
    @Nonnull
    protected ClaraTrainsession retrieveClaraObject(final UserI user, final String id) throws NotFoundException {
        final ClaraTrainsession claraTrainsession = ClaraTrainsession.getClaraTrainsessionsById(id, user, false);
        if (claraTrainsession == null) {
            throw new NotFoundException("Could not find Clara training session with ID " + id);
        }
        return claraTrainsession;
    }

    @Nonnull
    private Map<String, Map<String, Object>> getSessionModels(final UserI user, final Set<String> sessionIds) {
        // The ids come from a Set, so toMap never sees a duplicate key.
        return sessionIds.stream().collect(Collectors.toMap(Function.identity(), sessionId -> getSessionModel(user, sessionId)));
    }

    @Nonnull
    private Map<String, Object> getSessionModel(final UserI user, final String sessionId) {
        // If the session cannot be found, the warning is logged and an empty map is returned for
        // that id, so the listing still has an entry for it.
        final Map<String, Object> attributes = new HashMap<>();
        try {
            final ClaraTrainsession session    = retrieveTrainingSession(user, sessionId);
            // The launch time must be set, since getTime is called on it; createTrainingSession
            // always sets one. It is exposed as epoch milliseconds.
            final Date        launchTime = (Date) session.getLaunchtime();
            attributes.put("id", session.getId());
            attributes.put("label", session.getLabel());
            attributes.put("launchTime", launchTime.getTime());
            attributes.put("modelId", session.getModelId());
            attributes.put("configId", session.getTrainconfigId());
            attributes.put("collectionId", session.getCollectionId());
            attributes.put("processingId", session.getProcessingId());
            attributes.put("parameters", session.getParameters());
            attributes.put("status", getClaraTrainStatus(user, session));
            // Stored as the string "true" or "false". It is true only when some resource labelled
            // exactly "Results" has a non-null file count above zero.
            attributes.put("hasResults", Boolean.toString(session.getResources_resource()
                                                                 .stream()
                                                                 .anyMatch(r -> "Results".equals(r.getLabel()) && r.getFileCount() != null && r.getFileCount() > 0)));
        } catch (NotFoundException e) {
            log.warn("Got not found for session ID {}", sessionId);
        }
        return attributes;
    }

    /**
     * Stored statuses other than in_progress are returned unchanged. For in_progress, the default
     * is "Failed" if the launch was more than an hour ago and "Queued" otherwise. A workflow found
     * by a non-blank id overrides that default. For example, a session launched 90 minutes ago
     * with no workflow shows "Failed", but that is not saved. One launched 10 minutes ago whose
     * workflow says "Complete" is saved as Complete.
     */
    private String getClaraTrainStatus(final UserI user, final ClaraTrainsession session) {
        if ("in_progress".equals(session.getStatus())) {
            final Calendar launched = Calendar.getInstance();
            launched.setTime((Date) session.getLaunchtime());

            final Calendar oneHourAgo = Calendar.getInstance();
            oneHourAgo.add(Calendar.HOUR, -1);

            String status = launched.before(oneHourAgo)
                            ? "Failed"
                            : "Queued";

            final String workflowId = session.getWorkflowId();
            PersistentWorkflowI workflow;
            if (StringUtils.isNotBlank(workflowId) && (workflow = WorkflowUtils.getUniqueWorkflow(user, workflowId)) != null) {
                status = workflow.getStatus();
                // Only final outcomes, meaning any status containing "Failed" or exactly
                // "Complete", are written back. Once saved, later calls return the stored value
                // directly and skip the workflow lookup. Other workflow statuses are shown but not
                // stored.
                if (status.contains("Failed") || status.equals("Complete")) {
                    session.setStatus(status);
                    try {
                        saveClaraObject(user, session);
                    } catch (DataFormatException e) {
                        log.warn("Unable to save updated status for clara session {}", session.getId(), e);
                    }
                }
            }
            return status;
        }
        return session.getStatus();
    }

    @NotNull
    private XnatResourcecatalog storeTrainingConfigurationResources(final UserI user, final ClaraTrainsession session, final ClaraTrainconfig configuration, final SetsCollection collection, final Map<String, String> parameters) {
        final JsonNode    node        = getConfigurations().renderTrainingConfiguration(user, configuration, collection, parameters);
        final JsonNode    configTrain = node.get("configuration");
        final JsonNode    dataset     = node.get("dataset");
        final Map<String, InputStreamSource> resources = new HashMap<>();
        final String configTrainValue = configTrain.toString();
        final String datasetValue = dataset.toString();
        resources.put("config_train.json", new ByteArrayResource(configTrainValue.getBytes()));
        resources.put("dataset.json", new ByteArrayResource(datasetValue.getBytes()));
        // The full file contents are logged only at debug level; at info level only their sizes
        // are logged.
        if (log.isDebugEnabled()) {
            log.debug("Rendered configuration {} to config_train.json containing {} characters and dataset.json containing {} characters\n\nconfig_train.json:\n\n{}\n\ndataset.json:\n\n{}", session.getTrainconfigId(), configTrainValue.length(), datasetValue.length(), configTrainValue, datasetValue);
        } else {
            log.info("Rendered configuration {} to config_train.json containing {} characters and dataset.json containing {} characters", session.getTrainconfigId(), configTrainValue.length(), datasetValue.length());
        }
        return session.setSessionData(user, resources);
    }

    private ClaraModelService getModels() {
        return _models;
    }

    private ClaraConfigurationService getConfigurations() {
        return _configurations;
    }

    private DatasetCollectionService getCollections() {
        return _collections;
    }

    private SerializerService getSerializer() {
        return _serializer;
    }

    private String getNullMessage() {
        return _nullMessage;
    }

    private static final Logger log = LoggerFactory.getLogger(DefaultClaraProcessingService.class);

    /**
     * Finds sessions of the clara:trainSession type that are owned by or shared into the project,
     * restricted to the given statuses. The spring template expands the statuses list into the IN
     * clause. A label from a share row in that project takes precedence over the session's own
     * label. findSessionsByStatus reads only status and id from each row.
     */
    private static final String QUERY_SESSIONS_IN_PROJECT_BY_STATUS =
            "SELECT " +
            "    status, " +
            "    id, " +
            "    coalesce(s.label, e.label) AS label " +
            "FROM " +
            "    xnat_experimentdata e " +
            "    LEFT JOIN xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id AND s.project = :project " +
            "    LEFT JOIN xdat_meta_element m ON e.extension = m.xdat_meta_element_id " +
            "WHERE " +
            "    m.element_name = 'clara:trainSession' AND " +
            "    (e.project = :project OR s.project = :project) AND " +
            "    status IN (:statuses)";

    private final ClaraModelService         _models;
    private final ClaraConfigurationService _configurations;
    private final DatasetCollectionService  _collections;
    private final SerializerService         _serializer;
    /**
     * Holds the text for the processing.messages.null key, read once in the constructor.
     */
    private final String                    _nullMessage;
}
