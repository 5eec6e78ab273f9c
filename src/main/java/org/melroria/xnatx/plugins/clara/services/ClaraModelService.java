package org.melroria.xnatx.plugins.clara.services;

import java.util.Map;

import javax.annotation.Nonnull;

import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xft.security.UserI;
import org.springframework.core.io.InputStreamSource;

/**
 * Service contract for Clara models. Uploaded files are passed as a map of name to
 * InputStreamSource; each source can hand out a fresh InputStream when read. Lookups by ID declare
 * NotFoundException for a model that doesn't exist. The create methods, and the update that takes
 * a model object, declare no checked exceptions. Project-scoped listing can additionally fail with
 * InsufficientPrivilegesException.
 */
public interface ClaraModelService {
    /**
     * Creates and stores a Clara model object with the provided {@link ClaraModel model}.
     *
     * @param xnatUser The user currently logged in.
     * @param model    The model to create.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel createClaraModel(UserI xnatUser, ClaraModel model);

    /**
     * Creates and stores a Clara model object with the indicated project ID and name.
     *
     * @param xnatUser The user currently logged in.
     * @param projectId The new model's project ID.
     * @param name      The new model's name.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel createClaraModel(UserI xnatUser, String projectId, String name);

    /**
     * Creates and stores the provided Clara model along with the uploaded files.
     *
     * @param xnatUser The user currently logged in.
     * @param model    The model to create.
     * @param files    A map of the uploaded files to save with the model.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel createClaraModel(UserI xnatUser, ClaraModel model, Map<String, ? extends InputStreamSource> files);

    /**
     * Creates and stores a Clara model object with the indicated project ID and name along with the uploaded files.
     *
     * @param xnatUser  The user currently logged in.
     * @param projectId The new model's project ID.
     * @param name      The new model's name.
     * @param files     A map of the uploaded files to save with the model.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel createClaraModel(UserI xnatUser, String projectId, String name, Map<String, ? extends InputStreamSource> files);

    /**
     * Retrieves the collected set of <b>XNAT</b> Clara models in the indicated project.
     *
     * @param xnatUser  The user currently logged in.
     * @param projectId The ID of the project.
     *
     * @return A collection representing the XNAT Clara models in the project.
     */
    @Nonnull
    Map<String, String> retrieveClaraModels(UserI xnatUser, String projectId) throws NotFoundException, InsufficientPrivilegesException;

    /**
     * Retrieves the Clara <b>model</b> of the indicated configuration.
     *
     * @param xnatUser   The user currently logged in.
     * @param modelId The ID of the Clara configuration.
     *
     * @return The Clara model for the specified Clara configuration.
     *
     * @throws NotFoundException When the indicated Clara configuration can't be found.
     */
    @Nonnull
    ClaraModel retrieveClaraModel(UserI xnatUser, String modelId) throws NotFoundException;

    /**
     * Retrieves the Clara <b>model</b> of the indicated configuration.
     *
     * @param xnatUser   The user currently logged in.
     * @param projectId The model's configuration project ID.
     * @param modelId   The ID of the Clara configuration.
     *
     * @return The Clara model for the specified Clara configuration.
     *
     * @throws NotFoundException When the indicated Clara configuration can't be found.
     */
    @Nonnull
    ClaraModel retrieveClaraModel(UserI xnatUser, String projectId, String modelId) throws NotFoundException;

    /**
     * Updates the json object tied to the indicated {@link ClaraModel model}.
     *
     * @param xnatUser   The user currently logged in.
     * @param model The model to update.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel updateClaraModel(UserI xnatUser, ClaraModel model) throws NotFoundException;

    /**
     * Updates the indicated Clara model with the provided files.
     *
     * @param xnatUser The user currently logged in.
     * @param model    The model to update.
     * @param files    A map of the uploaded files to save with the model.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel updateClaraModel(UserI xnatUser, ClaraModel model, Map<String, ? extends InputStreamSource> files);

    /**
     * Updates the json object tied to the model with the indicated ID.
     *
     * @param xnatUser   The user currently logged in.
     * @param modelId The ID of the Clara configuration to update.
     * @param files   A map of the uploaded files to save with the model.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel updateClaraModel(UserI xnatUser, String modelId, Map<String, ? extends InputStreamSource> files) throws NotFoundException;

    /**
     * Updates the json object tied to the model with the indicated ID.
     *
     * @param xnatUser   The user currently logged in.
     * @param projectId The project ID for the configuration containing the model.
     * @param modelId   The ID of the Clara configuration to update.
     * @param files     A map of the uploaded files to save with the model.
     *
     * @return A {@link ClaraModel} object representing the stored configuration.
     */
    @Nonnull
    ClaraModel updateClaraModel(UserI xnatUser, String projectId, String modelId, Map<String, ? extends InputStreamSource> files) throws NotFoundException;

    /**
     * Deletes the indicated Clara configuration.
     *
     * @param xnatUser   The user currently logged in.
     * @param modelId The ID of the Clara configuration to delete.
     */
    void deleteClaraModel(UserI xnatUser, String modelId) throws NotFoundException;

    /**
     * Deletes the indicated Clara configuration.
     *
     * @param xnatUser   The user currently logged in.
     * @param projectId The project ID for the configuration to delete.
     * @param modelId      The ID of the Clara configuration to delete.
     */
    void deleteClaraModel(UserI xnatUser, String projectId, String modelId) throws NotFoundException;
}
