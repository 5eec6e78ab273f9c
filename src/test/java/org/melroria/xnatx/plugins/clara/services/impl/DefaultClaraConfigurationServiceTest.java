/*
 * Tests the training-configuration service in the shared host, with one project and one user made
 * before all tests. A configuration is a JSON template with ${name} placeholders plus stored
 * name=value parameters. Rendering fills the placeholders, and a value given at render time wins
 * over the stored one for the same name. A configuration can also take its template from a stored
 * model's config_train.json. Rendering it with a sets collection adds a dataset section. The last
 * test covers malformed parameters, unknown ids, reused names and a render value that doesn't fit.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.exceptions.ResourceAlreadyExistsException;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.SaveItemHelper;
import org.melroria.xnatx.plugins.clara.HostTestSupport;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.springframework.core.io.ByteArrayResource;

class DefaultClaraConfigurationServiceTest {
    /**
     * The placeholders stand unquoted in number positions, so epochs=10 and batch=8 render as
     * {"epochs": 10, "batch": 8}.
     */
    static final String CONFIG_TRAIN = "{\"epochs\": ${epochs}, \"batch\": ${batch}}";

    private static final String PROJECT = "configurations";

    private static ClaraConfigurationService configurations;
    private static UserI                     user;

    @BeforeAll
    static void startHost() throws Exception {
        configurations = HostTestSupport.host().getBean(ClaraConfigurationService.class);
        // Runs once for the class, so every test shares this user and the "configurations"
        // project. Names therefore differ between tests: segmentation, from-model and taken.
        user = HostTestSupport.newUserWithProject(PROJECT);
    }

    /**
     * Stores a sets collection with two training entries, one for validation and one for test.
     */
    static SetsCollection createCollection(final UserI user, final String project) throws Exception {
        final SetsCollection collection = new SetsCollection(user);
        // The label is set to the freshly generated id, so each call stores a collection under its
        // own label.
        collection.setId(SetsCollection.CreateNewID());
        collection.setProject(project);
        collection.setLabel(collection.getId());
        // Each set is a JSON array string: training holds two image/label pairs, validation one
        // pair, and test one entry with only an image.
        collection.setTraining("[{\"image\": \"a.nii\", \"label\": \"a-seg.nii\"}, {\"image\": \"b.nii\", \"label\": \"b-seg.nii\"}]");
        collection.setValidation("[{\"image\": \"c.nii\", \"label\": \"c-seg.nii\"}]");
        collection.setTest("[{\"image\": \"d.nii\"}]");
        SaveItemHelper.authorizedSave(collection, user, false, false, false, true, EventUtils.DEFAULT_EVENT(user, "Created a sets collection"));
        return collection;
    }

    @Test
    void configurationsAreCreatedFoundUpdatedRenderedAndDeleted() throws Exception {
        // The template goes in as a JSON text node holding the raw template, and the parameters as
        // varargs name=value strings.
        final ClaraTrainconfig created = configurations.createTrainingConfiguration(user, PROJECT, "segmentation", TextNode.valueOf(CONFIG_TRAIN), "epochs=2000", "batch=4");
        assertEquals(created.getId(), configurations.retrieveTrainingConfiguration(user, PROJECT, "segmentation").getId());
        assertEquals(Map.of(created.getId(), "segmentation"), configurations.retrieveTrainingConfigurations(user, PROJECT));
        // The listing without a project maps each id to a map of fields, one of which is the
        // owning project.
        assertEquals(PROJECT, configurations.retrieveTrainingConfigurations(user).get(created.getId()).get("project"));

        // Changes the stored batch to 8; the render below shows the change took effect.
        configurations.updateTrainingConfigurationParameters(user, PROJECT, "segmentation", List.of("batch=8"));
        // The render-time epochs of 10 replaces the stored 2000, while batch keeps the stored 8.
        // The filled template sits under "configuration" in the result.
        final JsonNode rendered = configurations.renderTrainingConfiguration(user, created.getId(), Map.of("epochs", "10")).get("configuration");
        assertEquals(10, rendered.get("epochs").intValue());
        assertEquals(8, rendered.get("batch").intValue());

        configurations.deleteTrainingConfiguration(user, PROJECT, "segmentation");
        // Once deleted by project and name, the configuration is not found by id either.
        assertThrows(NotFoundException.class, () -> configurations.retrieveTrainingConfiguration(user, created.getId()));
    }

    @Test
    void renderingWithASetsCollectionFillsTheDataset() throws Exception {
        final ClaraModelService models = HostTestSupport.host().getBean(ClaraModelService.class);
        // The model carries a config_train.json holding the same template, which the next call
        // reads in place of a JSON body.
        final String modelId = models.createClaraModel(user, PROJECT, "model", Map.of("config_train.json", new ByteArrayResource(CONFIG_TRAIN.getBytes()))).getId();
        // Passing a model id instead of a JSON node takes the template from that model. An id that
        // resolves to no model is a format error, as errorsAreReported shows.
        final ClaraTrainconfig created = configurations.createTrainingConfiguration(user, PROJECT, "from-model", modelId, "epochs=2000", "batch=4");
        // The dataset template is changed on the returned object and only stored by the update
        // that follows. Rendering then uses the updated object.
        created.getDataset().setTemplate("{\"name\": \"Spleen\", \"modality\": {\"0\": \"CT\"}, \"labels\": {\"1\": \"spleen\"}}");
        final ClaraTrainconfig updated = configurations.updateTrainingConfiguration(user, created);

        // With a collection, epochs comes from the stored 2000 and batch from the given 2. The
        // dataset merges the template's name, modality and labels with the collection's three
        // sets.
        final JsonNode rendered = configurations.renderTrainingConfiguration(user, updated, createCollection(user, PROJECT), Map.of("batch", "2"));
        assertEquals(2000, rendered.at("/configuration/epochs").intValue());
        assertEquals(2, rendered.at("/configuration/batch").intValue());
        final JsonNode dataset = rendered.get("dataset");
        assertEquals("Spleen", dataset.get("name").textValue());
        assertEquals("CT", dataset.at("/modality/0").textValue());
        assertEquals("b-seg.nii", dataset.at("/training/1/label").textValue());
        assertEquals("c.nii", dataset.at("/validation/0/image").textValue());
        // Test entries are reduced to their image path, so test/0 is the string "d.nii" rather
        // than an object.
        assertEquals("d.nii", dataset.at("/test/0").textValue());
        // The counts follow the collection: two training entries and one test entry.
        assertEquals(2, dataset.get("numTraining").intValue());
        assertEquals(1, dataset.get("numTest").intValue());
    }

    @Test
    void errorsAreReported() throws Exception {
        // A parameter with no = sign and the value many for epochs are both refused at creation
        // with a format error.
        assertThrows(DataFormatException.class, () -> configurations.createTrainingConfiguration(user, PROJECT, "bad", TextNode.valueOf(CONFIG_TRAIN), "epochs"));
        assertThrows(DataFormatException.class, () -> configurations.createTrainingConfiguration(user, PROJECT, "bad", TextNode.valueOf(CONFIG_TRAIN), "epochs=many"));
        assertThrows(DataFormatException.class, () -> configurations.createTrainingConfiguration(user, PROJECT, "bad", "no-such-model", "epochs=1"));
        assertThrows(NotFoundException.class, () -> configurations.renderTrainingConfiguration(user, "no-such-configuration", Map.of()));

        final ClaraTrainconfig created = configurations.createTrainingConfiguration(user, PROJECT, "taken", TextNode.valueOf(CONFIG_TRAIN), "epochs=1", "batch=1");
        // A second configuration with the same name in the same project is refused even when its
        // parameters differ.
        assertThrows(ResourceAlreadyExistsException.class, () -> configurations.createTrainingConfiguration(user, PROJECT, "taken", TextNode.valueOf(CONFIG_TRAIN), "epochs=1"));
        // The stored values are valid here, yet a render-time value of one for epochs fails at
        // rendering with ClaraException rather than a format error.
        assertThrows(ClaraException.class, () -> configurations.renderTrainingConfiguration(user, created, Map.of("epochs", "one")));
    }
}
