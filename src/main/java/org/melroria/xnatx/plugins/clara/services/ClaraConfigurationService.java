package org.melroria.xnatx.plugins.clara.services;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xft.security.UserI;

/**
 * Service contract for Clara training configurations. Most operations come in two overloads that
 * differ only in taking parameters as a List or as varargs. Each parameter is a "name=value"
 * string. Overloads without a projectId address a configuration by ID alone. Lookups signal a
 * missing configuration with NotFoundException rather than returning null. Methods marked Nonnull
 * promise a non-null result to callers.
 */
public interface ClaraConfigurationService {
	/**
	 * Creates a new training configuration based on the provided {@link ClaraTrainconfig} object.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param trainingConfig    The Clara training configuration to create.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig createTrainingConfiguration(UserI xnatUser, ClaraTrainconfig trainingConfig) throws ResourceAlreadyExistsException, DataFormatException;

	/**
	 * Creates a new training configuration in the specified project based on the provided parameters and model ID.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param name            The new training configuration's name (optional)
	 * @param modelId         The Clara model ID to use for the training configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig createTrainingConfiguration(UserI xnatUser, String projectId, String name, String modelId, List<String> parameters) throws ResourceAlreadyExistsException, DataFormatException;

	/**
	 * Creates a new training configuration in the specified project based on the provided parameters and model ID.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param name            The new training configuration's name (optional)
	 * @param modelId         The Clara model ID to use for the training configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig createTrainingConfiguration(UserI xnatUser, String projectId, String name, String modelId, String... parameters) throws ResourceAlreadyExistsException, DataFormatException;

	/**
	 * Creates a new training configuration in the specified project based on the provided parameters and Clara model JSON
	 *
	 * @param xnatUser        The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param name            The new training configuration's name (optional)
	 * @param modelJson       The Clara model JSON to use for the training configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig createTrainingConfiguration(UserI xnatUser, String projectId, String name, JsonNode modelJson, List<String> parameters) throws ResourceAlreadyExistsException, DataFormatException;

	/**
	 * Creates a new training configuration in the specified project based on the provided parameters and Clara model JSON
	 *
	 * @param xnatUser        The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param name            The new training configuration's name (optional)
	 * @param modelJson       The Clara model JSON to use for the training configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig createTrainingConfiguration(UserI xnatUser, String projectId, String name, JsonNode modelJson, String... parameters) throws ResourceAlreadyExistsException, DataFormatException;

	/**
	 * Retrieves the collected set of XNAT training configurations.
	 *
	 * @param xnatUser The user currently logged in.
	 *
	 * @return All of the XNAT training configurations.
	 */
	@Nonnull
	Map<String, Map<String, String>> retrieveTrainingConfigurations(UserI xnatUser);

	/**
	 * Retrieves the collected set of XNAT training configurations in the indicated project.
	 *
	 * @param xnatUser  The user currently logged in.
	 * @param projectId The ID of the project.
	 *
	 * @return The XNAT training configurations in the project.
	 */
	@Nonnull
	Map<String, String> retrieveTrainingConfigurations(UserI xnatUser, String projectId) throws NotFoundException, InsufficientPrivilegesException;

	/**
	 * Retrieves the Clara training configuration with the indicated ID.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param configurationId The ID of the Clara training configuration.
	 *
	 * @return The specified Clara training configuration.
	 *
	 * @throws NotFoundException When the indicated Clara training configuration can't be found.
	 */
	@Nonnull
	ClaraTrainconfig retrieveTrainingConfiguration(UserI xnatUser, String configurationId) throws NotFoundException;

	/**
	 * Retrieves the Clara training configuration with the indicated ID in the indicated project.
	 *
	 * @param xnatUser        The user currently logged in.
	 * @param projectId       The project ID of the Clara training configuration.
	 * @param configurationId The ID of the Clara training configuration.
	 *
	 * @return The specified Clara training configuration.
	 *
	 * @throws NotFoundException When the indicated Clara training configuration can't be found.
	 */
	@Nonnull
	ClaraTrainconfig retrieveTrainingConfiguration(UserI xnatUser, String projectId, String configurationId) throws NotFoundException;

	/**
	 * Updates the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param trainingConfig The training configuration to update.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, ClaraTrainconfig trainingConfig) throws NotFoundException, DataFormatException;

	/**
	 * Updates the project ID, name, and/or invokes the action specified in the indicated JSON payload.
	 * If a {@link org.melroria.xdat.model.ClaraModelI Clara model JSON} is specified, it's set as the
	 * primary input. Otherwise, the specified training configuration is used to render JSON from the
	 * provided template.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the project ID, name, and/or invokes the action specified in the indicated JSON payload.
	 * If a {@link org.melroria.xdat.model.ClaraModelI Clara model JSON} is specified, it's set as the
	 * primary input. Otherwise, the specified training configuration is used to render JSON from the
	 * provided template.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara configuration.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, String... parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the indicated Clara training configuration with the provided Clara JSON payload specified in the indicated JSON payload.
	 * The action parameter *must* be specified and it must include the <i>projectId</i>, <i>experimentId</i>,
	 * and <i>setCollectionPath</i> values.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param configurationId The ID of the Clara model.
	 * @param json            The JSON payload specifying the action to perform.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String configurationId, JsonNode json, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the indicated Clara model with the provided Clara JSON payload specified in the indicated JSON payload.
	 * The action parameter *must* be specified and it must include the <i>projectId</i>, <i>experimentId</i>,
	 * and <i>setCollectionPath</i> values.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param configurationId The ID of the Clara model.
	 * @param json            The JSON payload specifying the action to perform.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String configurationId, JsonNode json, String... parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the project ID, name, and/or invokes the action specified in the indicated JSON payload.
	 * If a {@link org.melroria.xdat.model.ClaraModelI Clara model JSON} is specified, it's set as the
	 * primary input. Otherwise, the specified training configuration is used to render JSON from the
	 * provided template.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara configuration.
	 * @param name            The new training configuration's name (optional)
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, String name, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the project ID, name, and/or invokes the action specified in the indicated JSON payload.
	 * If a {@link org.melroria.xdat.model.ClaraModelI Clara model JSON} is specified, it's set as the
	 * primary input. Otherwise, the specified training configuration is used to render JSON from the
	 * provided template.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara configuration.
	 * @param name            The new training configuration's name (optional)
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, String name, String... parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the indicated Clara training configuration with the provided Clara JSON payload specified in the indicated JSON payload.
	 * The action parameter *must* be specified and it must include the <i>projectId</i>, <i>experimentId</i>,
	 * and <i>setCollectionPath</i> values.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara model.
	 * @param json            The JSON payload specifying the action to perform.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, JsonNode json, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the indicated Clara model with the provided Clara JSON payload specified in the indicated JSON payload.
	 * The action parameter *must* be specified and it must include the <i>projectId</i>, <i>experimentId</i>,
	 * and <i>setCollectionPath</i> values.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the Clara model.
	 * @param json            The JSON payload specifying the action to perform.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, JsonNode json, String... parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the parameters of the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param configurationId The ID of the training configuration to update.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfigurationParameters(UserI xnatUser, String configurationId, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Updates the parameters of the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The new training configuration's project ID (optional)
	 * @param configurationId The ID of the training configuration to update.
	 * @param parameters      A list of parameter names (string) in the format <b><i>name=value</i></b>.
	 *
	 * @return A {@link ClaraTrainconfig} object representing the stored training configuration.
	 */
	@Nonnull
	ClaraTrainconfig updateTrainingConfigurationParameters(UserI xnatUser, String projectId, String configurationId, List<String> parameters) throws NotFoundException, DataFormatException;

	/**
	 * Deletes the indicated training configuration.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param configurationId The ID of the training configuration to delete.
	 */
	void deleteTrainingConfiguration(UserI xnatUser, String configurationId) throws NotFoundException;

	/**
	 * Deletes the indicated training configuration.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The project ID for the configuration to delete.
	 * @param configurationId The ID of the training configuration to delete.
	 */
	void deleteTrainingConfiguration(UserI xnatUser, String projectId, String configurationId) throws NotFoundException;

	/**
	 * Generates the JSON for the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser        The user currently logged in.
	 * @param configurationId The ID of the training configuration to render.
	 * @param substitutions   Values to substitute when rendering.
	 *
	 * @return The rendered training configuration JSON.
	 */
	@Nonnull
	JsonNode renderTrainingConfiguration(UserI xnatUser, String configurationId, Map<String, String> substitutions) throws NotFoundException;

	/**
	 * Generates the JSON for the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param projectId       The project ID for the training configuration to render.
	 * @param configurationId The ID of the training configuration to render.
	 * @param substitutions   Values to substitute when rendering.
	 *
	 * @return The rendered training configuration JSON.
	 */
	@Nonnull
	JsonNode renderTrainingConfiguration(UserI xnatUser, String projectId, String configurationId, Map<String, String> substitutions) throws NotFoundException;

	/**
	 * Generates the JSON for the indicated {@link ClaraTrainconfig training configuration}.
	 *
	 * @param xnatUser      The user currently logged in.
	 * @param trainingConfig The training configuration to render.
	 * @param substitutions  Values to substitute when rendering.
	 *
	 * @return The rendered training configuration JSON.
	 */
	@Nonnull
	JsonNode renderTrainingConfiguration(UserI xnatUser, ClaraTrainconfig trainingConfig, Map<String, String> substitutions);

	/**
	 * Renders a configuration that the caller already holds, together with a sets collection,
	 * applying the given substitutions. Nothing is looked up by ID, so unlike the ID-based render
	 * overloads this one declares no NotFoundException.
	 */
	@Nonnull
	JsonNode renderTrainingConfiguration(UserI xnatUser, ClaraTrainconfig trainingConfig, SetsCollection setsCollection, Map<String, String> substitutions);

	/**
	 * Jackson type token for reading a JSON object into a HashMap of String to Integer. For
	 * example, {"a": 2000} binds to a map with key "a" and value 2000; a non-integer value fails
	 * to bind. The anonymous subclass keeps the generic type that erasure would otherwise lose. As
	 * an interface field it is implicitly public, static and final, shared by every
	 * implementation.
	 */
	TypeReference<HashMap<String, Integer>> PARAMETERIZABLE_MAP_REFERENCE = new TypeReference<HashMap<String, Integer>>() {
	};

	/**
	 * Jackson type token for reading a JSON array of string-valued objects. For example, [{"k":
	 * "v"}, {"k": "w"}] binds to a list of two maps. Like the field above, it is a shared
	 * constant.
	 */
	TypeReference<ArrayList<HashMap<String, String>>> COLLECTION_REFERENCE = new TypeReference<ArrayList<HashMap<String, String>>>() {
	};
}
