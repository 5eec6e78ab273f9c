/*
 * Runs the Clara processing service inside a started test host and checks each way a training
 * session comes to exist: launched from a request, launched by IDs, or created and then queued. It
 * then checks what is stored for the session: its label, its status, the rendered configuration
 * files, the result catalog, its workflow and the message it puts on the queue. The static
 * fixtures are built once and shared by every test, so sessions from all tests pile up in one
 * project and on one queue.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xdat.om.ClaraTrainsession;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xdat.om.XnatResourcecatalog;
import org.melroria.xft.event.persist.PersistentWorkflowI;
import org.melroria.xft.security.UserI;
import org.melroria.xnat.services.messaging.processing.ProcessingOperationRequest;
import org.melroria.xnat.utils.WorkflowUtils;
import org.melroria.xnatx.plugins.clara.HostTestSupport;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.models.LaunchTrainingRequestData;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.melroria.xnatx.plugins.clara.services.ClaraProcessingService;
import org.springframework.jms.core.JmsTemplate;

class DefaultClaraProcessingServiceTest {
    private static final String PROJECT = "sessions";

    private static ClaraProcessingService processing;
    private static UserI                  user;
    private static ClaraModel             model;
    private static ClaraTrainconfig       configuration;
    private static SetsCollection         collection;

    /**
     * The model, the training configuration with epochs=2000 and batch=4, and the collection are
     * created once here and reused by every launch below.
     */
    @BeforeAll
    static void startHost() throws Exception {
        processing = HostTestSupport.host().getBean(ClaraProcessingService.class);
        user = HostTestSupport.newUserWithProject(PROJECT);
        model = HostTestSupport.host().getBean(ClaraModelService.class).createClaraModel(user, PROJECT, "spleen");
        configuration = HostTestSupport.host().getBean(ClaraConfigurationService.class).createTrainingConfiguration(user, PROJECT, "segmentation", TextNode.valueOf(DefaultClaraConfigurationServiceTest.CONFIG_TRAIN), "epochs=2000", "batch=4");
        collection = DefaultClaraConfigurationServiceTest.createCollection(user, PROJECT);
    }

    @Test
    void launchStoresRendersAndQueuesTheSession() throws Exception {
        // Label and session ID are left empty, so the service must generate both; the label is
        // then expected to be model name, configuration name and launch time in milliseconds, e.g.
        // spleen-segmentation-1700000000000.
        final LaunchTrainingRequestData request = LaunchTrainingRequestData.builder().label("").sessionId("").modelId(model.getId()).configurationId(configuration.getId()).collectionId(collection.getId())
                                                                           .processingId("processing-1").username(user.getUsername()).parameters(Map.of("epochs", "5")).build();
        final ClaraTrainsession session = processing.launchTrainingSession(user, request);

        assertEquals(PROJECT, session.getProject());
        assertEquals("spleen-segmentation-" + ((Date) session.getLaunchtime()).getTime(), session.getLabel());
        assertEquals("in_progress", session.getStatus());
        // The request's epochs=5 must replace the configuration's epochs=2000 in the rendered
        // file.
        assertEquals(5, readFile(session, "Configuration", "config_train.json").get("epochs").intValue());
        // numTraining 2 comes from the collection built by createCollection.
        assertEquals(2, readFile(session, "Configuration", "dataset.json").get("numTraining").intValue());
        assertEquals(0, getCatalog(session, "Results").getFileCount());
        assertEquals("Queued", WorkflowUtils.getUniqueWorkflow(user, session.getWorkflowId()).getStatus());

        final JmsTemplate jms = HostTestSupport.host().getBean(JmsTemplate.class);
        LaunchTrainingRequestData queued;
        // Other tests' launches post to the same queue, so messages are received and dropped until
        // the one for this session turns up.
        do {
            queued = (LaunchTrainingRequestData) ((ProcessingOperationRequest) jms.receiveAndConvert("ProcessingOperationRequest")).getRequestData();
        } while (!session.getId().equals(queued.getSessionId()));
        // The queued parameters hold the request's own parameters plus the session, model and
        // project IDs the service adds.
        assertEquals(Map.of("epochs", "5", "session", session.getId(), "model", model.getId(), "project", PROJECT), queued.getParameters());
        assertEquals(session.getWorkflowId(), queued.getWorkflowId());
    }

    @Test
    void statusesAreDerivedAndStored() throws Exception {
        // Marking the workflow Complete and writing a file into Results should make this session
        // report Complete with hasResults "true".
        final ClaraTrainsession completed = launch("completed");
        final PersistentWorkflowI workflow = WorkflowUtils.getUniqueWorkflow(user, completed.getWorkflowId());
        workflow.setStatus("Complete");
        WorkflowUtils.save(workflow, workflow.buildEvent());
        Files.writeString(Path.of(getCatalog(completed, "Results").getUri(), "model.pt"), "weights");

        final ClaraTrainsession stale = launch("stale");
        // With no workflow and a launch time 2 × 3600 × 1000 = 7,200,000 ms ago, the service is
        // expected to report this session as Failed.
        stale.setWorkflowId(null);
        stale.setLaunchtime(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        processing.updateTrainingSession(user, stale);

        final Map<String, Map<String, Object>> sessions = processing.retrieveTrainingSessions(user, PROJECT);
        assertEquals("Complete", sessions.get(completed.getId()).get("status"));
        assertEquals("true", sessions.get(completed.getId()).get("hasResults"));
        assertEquals("Complete", processing.retrieveTrainingSession(user, completed.getId()).getStatus());
        assertEquals("Failed", sessions.get(stale.getId()).get("status"));
        assertEquals("false", sessions.get(stale.getId()).get("hasResults"));

        // Results come back keyed by status; the stale session still shows under in_progress, so
        // its derived Failed status was not stored.
        final Map<String, Map<String, Map<String, Object>>> byStatus = processing.findSessionsByStatus(user, PROJECT, "Complete", "in_progress");
        assertTrue(byStatus.get("Complete").containsKey(completed.getId()));
        assertTrue(byStatus.get("in_progress").containsKey(stale.getId()));
    }

    @Test
    void sessionsAreCreatedQueuedAnnotatedUpdatedAndChecked() throws Exception {
        // A null session ID and empty parameters; the session is only created here and put on the
        // queue by the next call, which finds it by project and label.
        final ClaraTrainsession created = processing.createTrainingSession(user, null, "annotated", model, configuration, collection, Map.of());
        final ClaraTrainsession session = processing.queueTrainingSession(user, PROJECT, "annotated");
        assertEquals(created.getWorkflowId(), session.getWorkflowId());
        processing.annotateSession(user, PROJECT, "annotated", "Good run");
        assertEquals("Good run", processing.getSessionAnnotation(user, session.getId()));

        // Updating with batch=16 must rewrite config_train.json in the session's Configuration
        // catalog.
        processing.updateTrainingSession(user, processing.retrieveTrainingSession(user, PROJECT, "annotated"), Map.of("batch", "16"));
        assertEquals(16, readFile(session, "Configuration", "config_train.json").get("batch").intValue());

        HostTestSupport.createProject("elsewhere", user);
        final ClaraModel other = HostTestSupport.host().getBean(ClaraModelService.class).createClaraModel(user, "elsewhere", "other");
        // The model belongs to another project than the configuration and collection, which the
        // launch must reject.
        assertThrows(ClaraException.class, () -> processing.launchTrainingSession(user, null, "mismatched", other, configuration, collection, Map.of()));
    }

    /**
     * Launches by IDs, with no session ID and no extra parameters, in the shared project.
     */
    private static ClaraTrainsession launch(final String label) throws Exception {
        return processing.launchTrainingSession(user, null, label, model.getId(), configuration.getId(), collection.getId(), Map.of());
    }

    private static XnatResourcecatalog getCatalog(final ClaraTrainsession session, final String label) throws Exception {
        // The session is read again, so the catalog reflects what is stored; orElseThrow fails the
        // test when no catalog has the label.
        return processing.retrieveTrainingSession(user, session.getId()).getResources_resource().stream().filter(catalog -> label.equals(catalog.getLabel())).findFirst().orElseThrow();
    }

    private static JsonNode readFile(final ClaraTrainsession session, final String catalog, final String name) throws Exception {
        // The file is read from the folder named by the catalog's URI and parsed as JSON.
        final JsonNode file = new ObjectMapper().readTree(Path.of(getCatalog(session, catalog).getUri(), name).toFile());
        assertNotNull(file);
        return file;
    }
}
