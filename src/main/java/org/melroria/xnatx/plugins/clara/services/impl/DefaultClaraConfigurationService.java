/*
 * Creates, lists, updates, deletes and renders training configurations, handing storage and lookup
 * to the management base class. Every public overload narrows to a few paths. Creation parses the
 * parameters, assigns a new ID and label, and attaches both parameterized parts before a single
 * create call. Updates retrieve the stored object, parse the parameters before touching it, then
 * change the label, template or defaults and save. Rendering fills each part's template with its
 * stored integer defaults overlaid by the caller's substitutions, parses the result as JSON, and
 * builds the dataset document from the dataset template and an optional sets collection.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;
import org.melroria.framework.services.SerializerService;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.model.ClaraParameterizedconfigI;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.ClaraParameterizedconfig;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xdat.security.helpers.Permissions;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.models.DataSetExperiment;
import org.melroria.xnatx.plugins.clara.models.DataSetModel;
import org.melroria.xnatx.plugins.clara.preferences.ClaraResources;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Manages ClaraTrainconfig experiments. A configuration holds two parameterized configurations:
 * "configuration", rendered to config_train.json, and "dataset", rendered to dataset.json. A
 * parameter is "name=value" with an integer value, and gives the default of the ${name}
 * placeholders in a template. A template is given as JSON, or as the text of a textual JSON node
 * (as a model's stored config_train.json is read), which may hold unquoted placeholders.
 */
@Service
public class DefaultClaraConfigurationService extends AbstractManagementService<ClaraTrainconfig> implements ClaraConfigurationService {
    /**
     * The JDBC template and message resources belong to the base class; the model service is used
     * only to find a model's config_train.json, and the serializer does all JSON reading and
     * writing here.
     */
    public DefaultClaraConfigurationService(final ClaraModelService models, final SerializerService serializer, final NamedParameterJdbcTemplate template, final ClaraResources resources) {
        super(template, resources);
        _models = models;
        _serializer = serializer;
    }

    @Nonnull
    @Override
    public ClaraTrainconfig createTrainingConfiguration(final UserI user, final ClaraTrainconfig trainingConfig) throws ResourceAlreadyExistsException, DataFormatException {
        // The caller's object goes to the base create as it is, with no parameter parsing, ID
        // assignment or template setup.
        return createClaraObject(user, trainingConfig);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig createTrainingConfiguration(final UserI user, final String project, final String name, final String modelId, final List<String> parameters) throws ResourceAlreadyExistsException, DataFormatException {
        // The model's stored config_train.json arrives as a textual node, so its text is kept
        // unchanged as the template even if it holds unquoted placeholders; an unknown model or a
        // missing or unreadable file becomes a DataFormatException.
        return createTrainingConfiguration(user, project, name, getModelJson(user, modelId), parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig createTrainingConfiguration(final UserI user, final String project, final String name, final String modelId, final String... parameters) throws ResourceAlreadyExistsException, DataFormatException {
        return createTrainingConfiguration(user, project, name, modelId, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public ClaraTrainconfig createTrainingConfiguration(final UserI user, final String project, final String name, final JsonNode modelJson, final List<String> parameters) throws ResourceAlreadyExistsException, DataFormatException {
        // Parsing comes first, so a malformed parameter fails before an ID is taken or any object
        // is built; ["epochs=10", " batch = 4 "] gives {epochs=10, batch=4}.
        final Map<String, Integer> defaults = parseParameters(parameters);
        final ClaraTrainconfig trainingConfig = new ClaraTrainconfig(user);
        // The ID must be set before the label, because a blank name falls back on getId().
        trainingConfig.setId(getNewExperimentId());
        trainingConfig.setProject(project);
        // A blank name leaves the new ID as the label.
        trainingConfig.setLabel(StringUtils.defaultIfBlank(name, trainingConfig.getId()));
        try {
            // The ItemI cast selects the overload that attaches the child item directly. The
            // dataset part starts as "{}" with no defaults, so until it is updated it renders as
            // an empty object.
            trainingConfig.setConfiguration((ItemI) createParameterizedConfig(user, getTemplateText(modelJson), defaults));
            trainingConfig.setDataset((ItemI) createParameterizedConfig(user, "{}", Collections.emptyMap()));
        } catch (Exception e) {
            // A failure to attach either part is wrapped with the user's name, and nothing has
            // been stored yet.
            throw new ClaraException(user, e, "An error occurred trying to set the templates of a new training configuration in project " + project);
        }
        // The create call runs only after both parts are attached, so the configuration is stored
        // together with its configuration and dataset parts.
        return createClaraObject(user, trainingConfig);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig createTrainingConfiguration(final UserI user, final String project, final String name, final JsonNode modelJson, final String... parameters) throws ResourceAlreadyExistsException, DataFormatException {
        return createTrainingConfiguration(user, project, name, modelJson, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public Map<String, Map<String, String>> retrieveTrainingConfigurations(final UserI user) {
        // Lists the training configurations the user can read across every project, rather than
        // within one.
        return Permissions.getAllAccessibleExperimentsOfType(getTemplate(), user, ClaraTrainconfig.SCHEMA_ELEMENT_NAME, "read");
    }

    @Nonnull
    @Override
    public Map<String, String> retrieveTrainingConfigurations(final UserI user, final String project) throws NotFoundException, InsufficientPrivilegesException {
        return getObjectsInProject(user, project);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig retrieveTrainingConfiguration(final UserI user, final String configurationId) throws NotFoundException {
        return retrieveClaraObject(user, configurationId);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig retrieveTrainingConfiguration(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        return retrieveClaraObject(user, project, idOrLabel);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final ClaraTrainconfig trainingConfig) throws NotFoundException, DataFormatException {
        // Only a stored configuration can be updated.
        retrieveClaraObject(user, trainingConfig.getId());
        // The retrieve only proves the ID is stored and throws NotFoundException otherwise; it is
        // the caller's object, not the retrieved one, that gets saved.
        return saveClaraObject(user, trainingConfig);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final List<String> parameters) throws NotFoundException, DataFormatException {
        // The name and JSON are null, so only the parameters are merged into the defaults; no
        // parameters at all leaves the object as stored and just saves it.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, project, idOrLabel), null, null, parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final String... parameters) throws NotFoundException, DataFormatException {
        return updateTrainingConfiguration(user, project, idOrLabel, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String configurationId, final JsonNode json, final List<String> parameters) throws NotFoundException, DataFormatException {
        // The JSON replaces the configuration template; the label stays as it is.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, configurationId), null, json, parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String configurationId, final JsonNode json, final String... parameters) throws NotFoundException, DataFormatException {
        return updateTrainingConfiguration(user, configurationId, json, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final String name, final List<String> parameters) throws NotFoundException, DataFormatException {
        // A blank name leaves the label unchanged, so this call can still just merge parameters.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, project, idOrLabel), name, null, parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final String name, final String... parameters) throws NotFoundException, DataFormatException {
        return updateTrainingConfiguration(user, project, idOrLabel, name, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final JsonNode json, final List<String> parameters) throws NotFoundException, DataFormatException {
        // Same as the ID form with a JSON, but the configuration is found by project and ID or
        // label.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, project, idOrLabel), null, json, parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final JsonNode json, final String... parameters) throws NotFoundException, DataFormatException {
        return updateTrainingConfiguration(user, project, idOrLabel, json, Arrays.asList(parameters));
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfigurationParameters(final UserI user, final String configurationId, final List<String> parameters) throws NotFoundException, DataFormatException {
        // Takes the same path as the project form without a name: parameters only.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, configurationId), null, null, parameters);
    }

    @Nonnull
    @Override
    public ClaraTrainconfig updateTrainingConfigurationParameters(final UserI user, final String project, final String idOrLabel, final List<String> parameters) throws NotFoundException, DataFormatException {
        // Identical to the project overload of updateTrainingConfiguration that takes no name.
        return updateTrainingConfiguration(user, retrieveClaraObject(user, project, idOrLabel), null, null, parameters);
    }

    @Override
    public void deleteTrainingConfiguration(final UserI user, final String configurationId) throws NotFoundException {
        // Deletion and its not-found handling are left entirely to the base class.
        deleteClaraObject(user, configurationId);
    }

    @Override
    public void deleteTrainingConfiguration(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        deleteClaraObject(user, project, idOrLabel);
    }

    @Nonnull
    @Override
    public JsonNode renderTrainingConfiguration(final UserI user, final String configurationId, final Map<String, String> substitutions) throws NotFoundException {
        // Looks the configuration up first, so an unknown ID gives NotFoundException before any
        // rendering.
        return renderTrainingConfiguration(user, retrieveClaraObject(user, configurationId), substitutions);
    }

    @Nonnull
    @Override
    public JsonNode renderTrainingConfiguration(final UserI user, final String project, final String idOrLabel, final Map<String, String> substitutions) throws NotFoundException {
        return renderTrainingConfiguration(user, retrieveClaraObject(user, project, idOrLabel), substitutions);
    }

    @Nonnull
    @Override
    public JsonNode renderTrainingConfiguration(final UserI user, final ClaraTrainconfig trainingConfig, final Map<String, String> substitutions) {
        // No sets collection is passed, so the dataset's training, validation and test lists come
        // out empty.
        return renderTrainingConfiguration(user, trainingConfig, null, substitutions);
    }

    /**
     * Renders the configuration to {"configuration": ..., "dataset": ...}. The dataset takes its
     * name, description and the like from the rendered dataset template, and its training,
     * validation and test entries from the collection; without a collection it has no entries.
     */
    @Nonnull
    @Override
    public JsonNode renderTrainingConfiguration(final UserI user, final ClaraTrainconfig trainingConfig, final SetsCollection setsCollection, final Map<String, String> substitutions) {
        // Both parts get the same substitutions, so a placeholder name used in both templates gets
        // the same value, while each part keeps its own defaults.
        final JsonNode     configuration = renderTemplate(trainingConfig.getConfiguration(), substitutions);
        final JsonNode     template      = renderTemplate(trainingConfig.getDataset(), substitutions);
        final DataSetModel dataset       = new DataSetModel();
        // path gives a missing node for an absent key and textValue gives null for any non-text
        // node, so "release": 2 or a missing "name" leaves that field null.
        dataset.setName(template.path("name").textValue());
        dataset.setDescription(template.path("description").textValue());
        dataset.setReference(template.path("reference").textValue());
        dataset.setLicence(template.path("licence").textValue());
        dataset.setRelease(template.path("release").textValue());
        dataset.setTensorImageSize(template.path("tensorImageSize").textValue());
        // fields() on a missing or non-object node yields nothing, and asText turns a numeric
        // value such as 1 into "1".
        template.path("modality").fields().forEachRemaining(entry -> dataset.getModality().put(entry.getKey(), entry.getValue().asText()));
        template.path("labels").fields().forEachRemaining(entry -> dataset.getLabels().put(entry.getKey(), entry.getValue().asText()));
        if (setsCollection != null) {
            // Each list is a JSON array of objects read by the keys "image" and "label"; a missing
            // key gives null, and test entries keep only the image.
            readCollection(setsCollection.getTraining()).forEach(entry -> dataset.getTraining().add(new DataSetExperiment(entry.get("image"), entry.get("label"))));
            readCollection(setsCollection.getValidation()).forEach(entry -> dataset.getValidation().add(new DataSetExperiment(entry.get("image"), entry.get("label"))));
            readCollection(setsCollection.getTest()).forEach(entry -> dataset.getTest().add(entry.get("image")));
        }
        // Jackson serializes the dataset model and the parsed configuration under the two fixed
        // keys of one object.
        return getSerializer().toJsonNode(ImmutableMap.of("configuration", configuration, "dataset", dataset));
    }

    @Nonnull
    @Override
    protected ClaraTrainconfig retrieveClaraObject(final UserI user, final String id) throws NotFoundException {
        // Pre-loading is off, and a null result from the lookup is turned into NotFoundException
        // with the base class's message.
        final ClaraTrainconfig trainingConfig = ClaraTrainconfig.getClaraTrainconfigsById(id, user, false);
        if (trainingConfig == null) {
            throw new NotFoundException(getNotFoundMessage(id));
        }
        return trainingConfig;
    }

    /**
     * A non-blank name replaces the label, a JSON replaces the configuration's template, and the
     * parameters are merged into the configuration's defaults.
     */
    @Nonnull
    private ClaraTrainconfig updateTrainingConfiguration(final UserI user, final ClaraTrainconfig trainingConfig, final String name, final JsonNode json, final List<String> parameters) throws DataFormatException {
        // Parsing before any change means a malformed parameter leaves the fetched object
        // untouched and unsaved.
        final Map<String, Integer> submitted = parseParameters(parameters);
        if (StringUtils.isNotBlank(name)) {
            trainingConfig.setLabel(name);
        }
        // The template and defaults are changed on this child object held by the configuration,
        // which is then saved with it.
        final ClaraParameterizedconfig configuration = trainingConfig.getConfiguration();
        if (json != null) {
            configuration.setTemplate(getTemplateText(json));
        }
        // Merging keeps stored defaults that are not resubmitted: stored {"epochs":10,"lr":3} plus
        // epochs=20 gives {"epochs":20,"lr":3}. No defaults can be removed this way.
        if (!submitted.isEmpty()) {
            final Map<String, Integer> defaults = readDefaults(configuration);
            defaults.putAll(submitted);
            configuration.setParameters(toJson(defaults));
        }
        return saveClaraObject(user, trainingConfig);
    }

    @Nonnull
    private ClaraParameterizedconfig createParameterizedConfig(final UserI user, final String template, final Map<String, Integer> defaults) {
        // Builds an unsaved part that is stored later as the parent's child.
        final ClaraParameterizedconfig parameterized = new ClaraParameterizedconfig(user);
        parameterized.setTemplate(template);
        // The defaults are stored as JSON object text, so {epochs=10} becomes {"epochs":10}.
        parameterized.setParameters(toJson(defaults));
        return parameterized;
    }

    /**
     * Reads the model's stored config_train.json as the text of a template.
     */
    @Nonnull
    private JsonNode getModelJson(final UserI user, final String modelId) throws DataFormatException {
        final ClaraModel model;
        try {
            // An unknown model is bad input to the create call, so NotFoundException becomes
            // DataFormatException.
            model = _models.retrieveClaraModel(user, modelId);
        } catch (NotFoundException e) {
            throw new DataFormatException("Can't create a training configuration from the model " + modelId + ": " + e.getMessage());
        }
        // Each resource catalog's URI is joined with config_train.json, and the first one that is
        // a regular file, in the order of the resource list, is used; a model with no resources or
        // no such file fails.
        final Path file = model.getResources_resource().stream()
                               .map(catalog -> Paths.get(catalog.getUri(), CONFIG_TRAIN))
                               .filter(Files::isRegularFile)
                               .findFirst()
                               .orElseThrow(() -> new DataFormatException("Can't create a training configuration from the model " + modelId + ": it has no " + CONFIG_TRAIN + " file"));
        try {
            // Wrapping the text in a TextNode lets getTemplateText hand it back unchanged instead
            // of parsing it as JSON.
            return TextNode.valueOf(Files.readString(file));
        } catch (IOException e) {
            throw new DataFormatException("Can't create a training configuration from the model " + modelId + ": its " + CONFIG_TRAIN + " can't be read: " + e.getMessage());
        }
    }

    /**
     * A textual node holds a template's text as it is, so it may hold unquoted ${name}
     * placeholders; any other node is written as JSON text.
     */
    @Nonnull
    private static String getTemplateText(final JsonNode json) {
        // A text node holding {"epochs": ${epochs}} is returned as that text, while an object node
        // {"a":1} is written out as {"a":1}.
        return json.isTextual() ? json.textValue() : json.toString();
    }

    /**
     * Parses "name=value" parameters, each value an integer.
     */
    @Nonnull
    private Map<String, Integer> parseParameters(final List<String> parameters) throws DataFormatException {
        // A HashMap means a repeated name keeps its last value: "a=1", "a=2" gives a=2.
        final Map<String, Integer> parsed = new HashMap<>();
        // A null list counts as empty and gives an empty map.
        for (final String parameter : parameters != null ? parameters : Collections.<String>emptyList()) {
            // substringBefore returns the whole string when there is no "=", so the separate
            // contains check is what rejects "epochs"; "=5" is rejected for its blank name.
            final String name = StringUtils.trim(StringUtils.substringBefore(parameter, "="));
            if (!StringUtils.contains(parameter, "=") || StringUtils.isBlank(name)) {
                throw new DataFormatException("The parameter \"" + parameter + "\" isn't in the format name=value");
            }
            try {
                // Only the text after the first "=" is parsed, so "a=1=2" fails; "a=", overflowing
                // values and non-digits throw NumberFormatException, while " -3 " and "+5" are
                // accepted.
                parsed.put(name, Integer.valueOf(StringUtils.trim(StringUtils.substringAfter(parameter, "="))));
            } catch (NumberFormatException e) {
                throw new DataFormatException("The value of the parameter \"" + parameter + "\" isn't an integer");
            }
        }
        return parsed;
    }

    /**
     * Fills the part's template with its defaults overlaid by the substitutions and parses it. A
     * missing part renders as an empty object.
     */
    @Nonnull
    private JsonNode renderTemplate(final ClaraParameterizedconfigI parameterized, final Map<String, String> substitutions) {
        // Values are text, so the integer defaults are converted to strings before substitution.
        final Map<String, String> values = new HashMap<>();
        if (parameterized != null) {
            readDefaults(parameterized).forEach((name, value) -> values.put(name, value.toString()));
        }
        if (substitutions != null) {
            // Substitutions override defaults and need not be integers: default epochs=10 and
            // substitution epochs="50" turn ${epochs} into 50.
            values.putAll(substitutions);
        }
        // StringSubstitutor leaves a placeholder with no value as it is, so an unquoted ${lr} with
        // no default or substitution makes the rendered text fail to parse.
        final String rendered = StringSubstitutor.replace(parameterized != null ? parameterized.getTemplate() : "{}", values);
        try {
            return getSerializer().deserializeJson(rendered);
        } catch (IOException e) {
            // A template that still is not valid JSON after substitution is reported with the full
            // rendered text.
            throw new ClaraException(e, "The template isn't valid JSON after substitution: " + rendered);
        }
    }

    @Nonnull
    private Map<String, Integer> readDefaults(final ClaraParameterizedconfigI parameterized) {
        final String parameters = parameterized.getParameters();
        try {
            // A blank value gives an empty HashMap, which the merge in the update can add to.
            return StringUtils.isBlank(parameters) ? new HashMap<>() : getSerializer().deserializeJson(parameters, PARAMETERIZABLE_MAP_REFERENCE);
        } catch (IOException e) {
            throw new ClaraException(e, "The parameters of a configuration aren't a JSON object of integers: " + parameters);
        }
    }

    @Nonnull
    private List<HashMap<String, String>> readCollection(final String entries) {
        try {
            // A blank list gives an empty ArrayList, so a collection missing one of its lists adds
            // no entries for it.
            return StringUtils.isBlank(entries) ? new ArrayList<>() : getSerializer().deserializeJson(entries, COLLECTION_REFERENCE);
        } catch (IOException e) {
            throw new ClaraException(e, "A list of the sets collection isn't a JSON array of objects: " + entries);
        }
    }

    private String toJson(final Object object) {
        try {
            return getSerializer().toJson(object);
        } catch (IOException e) {
            // Serializing failures are rethrown unchecked, so callers that build parts need no
            // IOException handling.
            throw new ClaraException(e, "An error occurred trying to write JSON");
        }
    }

    private SerializerService getSerializer() {
        return _serializer;
    }

    /**
     * The file name looked up in each of the model's catalogs and named in the error messages.
     */
    private static final String CONFIG_TRAIN = "config_train.json";

    /**
     * Used only to resolve a model by ID when creating a configuration from a model.
     */
    private final ClaraModelService _models;
    private final SerializerService _serializer;
}
