package org.melroria.xnatx.plugins.clara.services;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.model.ClaraModelI;
import org.melroria.xdat.model.ClaraTrainconfigI;
import org.melroria.xdat.model.SetsCollectionI;
import org.melroria.xdat.om.ClaraTrainsession;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xft.security.UserI;
import org.melroria.xnatx.plugins.clara.models.LaunchTrainingRequestData;

/**
 * Service contract for creating, launching, queueing, annotating and querying Clara training
 * sessions. Substitution maps carry replacement values for parameters in the model and
 * configuration. Variants that take IDs declare NotFoundException for their lookups. Variants that
 * take objects declare only the exceptions of storing them.
 */
public interface ClaraProcessingService {
    /**
     * Convenience method for launching a new train session based on the information in the provided {@link LaunchTrainingRequestData object}.
     *
     * @param user    The user to do the launching.
     * @param request The object containing information for launching a session.
     *
     * @return A {@link ClaraTrainsession} object representing the launched session.
     */
    @Nonnull
    ClaraTrainsession launchTrainingSession(UserI user, LaunchTrainingRequestData request) throws NotFoundException, ResourceAlreadyExistsException, DataFormatException;

    /**
     * Stores and launches the described Clara training session in XNAT.
     *
     * @param user           The user to do the launching.
     * @param projectId      The project ID for the session to store and launch.
     * @param label          The label to assign to the new session.
     * @param model          The Clara model to add to the session.
     * @param trainingconfig The Clara configuration to add to the session.
     * @param setsCollection The set collection object to add to the session.
     * @param substitutions  Values for any of the parameters in the model and configuration that should be changed in the session.
     *
     * @return A {@link ClaraTrainsession} object representing the launched session.
     */
    @Nonnull
    ClaraTrainsession launchTrainingSession(UserI user, String projectId, String label, ClaraModelI model, ClaraTrainconfigI trainingconfig, SetsCollection setsCollection, Map<String, String> substitutions) throws ResourceAlreadyExistsException, DataFormatException;

    /**
     * Launches a session whose model, training configuration and sets collection are given by ID.
     * It declares NotFoundException for those lookups. Unlike the object-based variant, it does
     * not declare DataFormatException.
     */
    @Nonnull
    ClaraTrainsession launchTrainingSession(UserI user, String projectId, String label, String modelId, String trainingConfigId, String setsCollectionId, Map<String, String> substitutions) throws NotFoundException, ResourceAlreadyExistsException;

    /**
     * Same as the variant above but without a sets collection ID.
     */
    @Nonnull
    ClaraTrainsession launchTrainingSession(UserI user, String projectId, String label, String modelId, String trainingconfigId, Map<String, String> substitutions) throws NotFoundException, ResourceAlreadyExistsException;

    /**
     * Queues an existing session found by project and session ID. Like the other queue variants it
     * is not marked Nonnull, so callers should not assume a non-null result.
     */
    ClaraTrainsession queueTrainingSession(UserI user, String projectId, String sessionId) throws NotFoundException, DataFormatException;

    /**
     * Queues an existing session found by its ID alone.
     */
    ClaraTrainsession queueTrainingSession(UserI user, String sessionId) throws NotFoundException, DataFormatException;

    /**
     * Queues a session the caller already holds, so no NotFoundException is declared.
     */
    ClaraTrainsession queueTrainingSession(UserI user, ClaraTrainsession trainsession) throws DataFormatException;

    /**
     * Returns the session's annotation text. The Nonnull contract means callers receive text,
     * never null.
     */
    @Nonnull
    String getSessionAnnotation(UserI user, String sessionId) throws NotFoundException;

    /**
     * Project-scoped form of the annotation lookup above.
     */
    @Nonnull
    String getSessionAnnotation(UserI user, String projectId, String sessionId) throws NotFoundException;

    /**
     * Replaces the session's annotation. It declares DataFormatException in addition to
     * NotFoundException.
     */
    void annotateSession(UserI user, String projectId, String sessionId, String annotation) throws NotFoundException, DataFormatException;

    /**
     * Same as above, addressing the session by ID alone.
     */
    void annotateSession(UserI user, String sessionId, String annotation) throws NotFoundException, DataFormatException;

    /**
     * Varargs form of the status search; the result is a three-level map, never null. Unknown
     * projects raise NotFoundException, and missing access raises InsufficientPrivilegesException.
     */
    @Nonnull
    Map<String, Map<String, Map<String, Object>>> findSessionsByStatus(UserI user, String projectId, String... statuses) throws NotFoundException, InsufficientPrivilegesException;

    /**
     * List form of the status search above, with the same result shape and exceptions.
     */
    @Nonnull
    Map<String, Map<String, Map<String, Object>>> findSessionsByStatus(UserI user, String projectId, List<String> statuses) throws NotFoundException, InsufficientPrivilegesException;

    /**
     * Creates a new training session based on the provided {@link ClaraTrainsession session} object and stores it in XNAT.
     *
     * @param user      The user making the request.
     * @param session The Clara session object to store in XNAT.
     * @param customizers Lambda methods for customizing the session before storing. This lets you persist informational metadata about the session.
     *
     * @return A {@link ClaraTrainsession session object representing the stored session}.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    ClaraTrainsession createTrainingSession(UserI user, ClaraTrainsession session, Consumer<ClaraTrainsession>... customizers) throws ResourceAlreadyExistsException, DataFormatException;

    /**
     * Stores on XNAT the described Clara training session. The session isn't started.
     *
     * @param user            The user to do the launching.
     * @param projectId       The project ID for the session to store.
     * @param sessionId       The ID to assign to the new training session.
     * @param model           The Clara model to add to the session.
     * @param trainingconfig  The Clara configuration to add to the session.
     * @param setsCollection  The set collection object to add to the session.
     * @param substitutions   Values for any of the parameters in the model and configuration that should be changed in the session.
     * @param customizers Lambda methods for customizing the session before storing. This lets you persist informational metadata about the session.
     *
     * @return A {@link ClaraTrainsession session object representing the stored session}.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    ClaraTrainsession createTrainingSession(UserI user, String projectId, String sessionId, ClaraModelI model, ClaraTrainconfigI trainingconfig, SetsCollectionI setsCollection, Map<String, String> substitutions, Consumer<ClaraTrainsession>... customizers) throws ResourceAlreadyExistsException, DataFormatException;

    /**
     * Retrieves the collected set of XNAT Clara training sessions.
     *
     * @param user The user currently logged in.
     *
     * @return A collection representing all of the XNAT Clara training sessions.
     */
    @Nonnull
    Map<String, Map<String, String>> retrieveTrainingSessions(UserI user);

    /**
     * Retrieves the collected set of XNAT Clara training sessions for the indicated project.
     *
     * @param user      The user currently logged in.
     * @param projectId The ID of the project.
     *
     * @return A collection representing the XNAT Clara training sessions in the project.
     */
    @Nonnull
    Map<String, Map<String, Object>> retrieveTrainingSessions(UserI user, String projectId) throws NotFoundException, InsufficientPrivilegesException;

    /**
     * Retrieves the indicated training session in the indicated project.
     *
     * @param user The user currently logged in.
     * @param projectId   The project ID for the training session to retrieve.
     * @param sessionId The ID of the training session to retrieve.
     *
     * @return The indicated training {@link ClaraTrainsession session}.
     */
    @Nonnull
    ClaraTrainsession retrieveTrainingSession(UserI user, String projectId, String sessionId) throws NotFoundException;

    /**
     * Retrieves the indicated training session.
     *
     * @param user The user currently logged in.
     * @param sessionId The ID of the training session to retrieve.
     *
     * @return The indicated training {@link ClaraTrainsession session}.
     */
    @Nonnull
    ClaraTrainsession retrieveTrainingSession(UserI user, String sessionId) throws NotFoundException;

    /**
     * Updates the indicated training session based on the information provided in the specified data payload.
     *
     * @param user   The user currently logged in.
     * @param trainsession The Clara session object that should be submitted.
     *
     * @return A {@link ClaraTrainsession session object} representing the updated session.
     */
    @Nonnull
    ClaraTrainsession updateTrainingSession(UserI user, ClaraTrainsession trainsession) throws DataFormatException, NotFoundException;

    /**
     * Updates the indicated training session based on the information provided in the specified data payload.
     *
     * @param user   The user currently logged in.
     * @param trainsession The Clara session object that should be submitted.
     * @param substitutions Values for any of the parameters that should be changed in the session.
     *
     * @return A {@link ClaraTrainsession session object} representing the updated session.
     */
    @Nonnull
    ClaraTrainsession updateTrainingSession(UserI user, ClaraTrainsession trainsession, Map<String, String> substitutions) throws DataFormatException, NotFoundException;

    /**
     * Deletes the indicated project-specific training session.
     *
     * @param user The user currently logged in.
     * @param projectId   The ID of the project from which the training session should be deleted.
     * @param sessionId The ID of the training session to delete.
     */
    void deleteTrainingSession(UserI user, String projectId, String sessionId) throws NotFoundException;

    /**
     * Deletes the indicated training session.
     *
     * @param user The user currently logged in.
     * @param sessionId The ID of the training session to delete.
     */
    void deleteTrainingSession(UserI user, String sessionId) throws NotFoundException;
}
