/*
 * Tests the model service in the shared host. A model made with two files in project "models" is
 * found by project and label and by id, then updated with a new status and a third file, then
 * deleted, after which it is gone. The error test checks that each of these fails with its own
 * exception: an unknown project, a project the user isn't a member of, an id of another experiment
 * type, and a reused label.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.XnatResourcecatalog;
import org.melroria.xft.security.UserI;
import org.melroria.xnatx.plugins.clara.HostTestSupport;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.springframework.core.io.ByteArrayResource;

class DefaultClaraModelServiceTest {
    private static final String PROJECT = "models";

    private static ClaraModelService models;
    private static UserI             user;

    @BeforeAll
    static void startHost() throws Exception {
        models = HostTestSupport.host().getBean(ClaraModelService.class);
        user = HostTestSupport.newUserWithProject(PROJECT);
    }

    @Test
    void modelsAreCreatedFoundUpdatedAndDeleted() throws Exception {
        // Both files land in a single resource catalog, the model's first resource, hence the file
        // count of 2.
        final ClaraModel created = models.createClaraModel(user, PROJECT, "brain", Map.of("config_train.json", new ByteArrayResource("{}".getBytes()), "model.pt", new ByteArrayResource(new byte[] {1, 2})));
        // A newly created model has status New.
        assertEquals("New", created.getStatus());
        assertEquals(2, created.getResources_resource().get(0).getFileCount());
        assertEquals(created.getId(), models.retrieveClaraModel(user, PROJECT, "brain").getId());
        assertEquals(Map.of(created.getId(), "brain"), models.retrieveClaraModels(user, PROJECT));

        created.setStatus("Trained");
        // The update with files both stores the changed status and adds notes.txt to the same
        // catalog, bringing it to three files.
        final ClaraModel updated = models.updateClaraModel(user, created, Map.of("notes.txt", new ByteArrayResource("notes".getBytes())));
        final XnatResourcecatalog catalog = updated.getResources_resource().get(0);
        assertEquals("Trained", models.retrieveClaraModel(user, created.getId()).getStatus());
        assertEquals(3, catalog.getFileCount());
        assertEquals("New", models.updateClaraModel(user, updated).getStatus());

        models.deleteClaraModel(user, PROJECT, "brain");
        assertThrows(NotFoundException.class, () -> models.retrieveClaraModel(user, created.getId()));
    }

    @Test
    void errorsAreReported() throws Exception {
        // A project with no row is not found, while a project that exists but lists no members is
        // refused for lack of privileges.
        assertThrows(NotFoundException.class, () -> models.retrieveClaraModels(user, "no-such-project"));
        HostTestSupport.createProject("closed");
        assertThrows(InsufficientPrivilegesException.class, () -> models.retrieveClaraModels(user, "closed"));

        // The training configuration is a stored experiment of another type, so looking up its id
        // as a model reports not found.
        final String configurationId = HostTestSupport.host().getBean(ClaraConfigurationService.class).createTrainingConfiguration(user, PROJECT, "config", JsonNodeFactory.instance.objectNode()).getId();
        assertThrows(NotFoundException.class, () -> models.retrieveClaraModel(user, configurationId));

        models.createClaraModel(user, PROJECT, "taken");
        // Reusing a label in the same project throws a plain ClaraException whose status parameter
        // is CONFLICT. The REST advice maps that parameter to the HTTP status.
        final ClaraException conflict = assertThrows(ClaraException.class, () -> models.createClaraModel(user, PROJECT, "taken"));
        assertEquals("CONFLICT", conflict.getParameter("status"));
    }
}
