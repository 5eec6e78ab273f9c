/*
 * Exercises the validateExperiment overloads of AbstractClaraRestController against one model
 * stored in the shared host. The checks cover: by id and data type, by id against a given object,
 * by project plus label or id with a data type, and by project plus label or id against a given
 * object. The model belongs to "owner" and is shared into "reader" and "second-reader" under other
 * labels, so lookups through the owning project and through a sharing project can both be tested.
 * Lookups that find nothing end in NotFoundException, and mismatches with a given object end in
 * DataFormatException.
 */
package org.melroria.xnatx.plugins.clara.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.XnatExperimentdataShare;
import org.melroria.xft.security.UserI;
import org.melroria.xnatx.plugins.clara.HostTestSupport;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

class AbstractClaraRestControllerTest {
    @Test
    void experimentsAreCheckedAgainstStoredOnes() throws Exception {
        // An empty anonymous subclass is enough to reach the checks. Only the JDBC template comes
        // from the host; the first two constructor arguments are null.
        final AbstractClaraRestController controller = new AbstractClaraRestController(null, null, HostTestSupport.host().getBean(NamedParameterJdbcTemplate.class)) {
        };
        // newUserWithProject creates "owner" with this user as member and makes the user current.
        // The same user is then added as a member of "reader".
        final UserI             user   = HostTestSupport.newUserWithProject("owner");
        final ClaraModelService models = HostTestSupport.host().getBean(ClaraModelService.class);
        HostTestSupport.createProject("reader", user);
        final ClaraModel model = models.createClaraModel(user, "owner", "checked");
        final XnatExperimentdataShare share = new XnatExperimentdataShare(user);
        share.setProject("reader");
        share.setLabel("shared-label");
        model.addSharing_share(share);
        // A second share gives the owning project's lookup one joined row per share.
        HostTestSupport.createProject("second-reader", user);
        final XnatExperimentdataShare secondShare = new XnatExperimentdataShare(user);
        secondShare.setProject("second-reader");
        secondShare.setLabel("second-label");
        model.addSharing_share(secondShare);
        // The shares reach the database only through this update, and the returned object supplies
        // the id that every check below uses.
        final ClaraModel stored = models.updateClaraModel(user, model);
        final String     id     = stored.getId();

        controller.validateExperiment(id, ClaraModel.SCHEMA_ELEMENT_NAME);
        // An unknown id and a real id asked for under another data type both count as not found.
        assertThrows(NotFoundException.class, () -> controller.validateExperiment("no-such-id", ClaraModel.SCHEMA_ELEMENT_NAME));
        assertThrows(NotFoundException.class, () -> controller.validateExperiment(id, "clara:trainConfig"));

        controller.validateExperiment(id, stored);
        // With an object given, the id must equal that object's id, so a different id is a format
        // error rather than a failed lookup.
        assertThrows(DataFormatException.class, () -> controller.validateExperiment("another-id", stored));

        // In the owning project the model answers to its own label. In a sharing project it
        // answers only to the share's label, so "checked" in "reader" is not found.
        assertEquals(id, controller.validateExperiment("owner", "checked", ClaraModel.SCHEMA_ELEMENT_NAME));
        assertEquals(id, controller.validateExperiment("reader", "shared-label", ClaraModel.SCHEMA_ELEMENT_NAME));
        assertThrows(NotFoundException.class, () -> controller.validateExperiment("reader", "checked", ClaraModel.SCHEMA_ELEMENT_NAME));

        // Against a given object, the owning project accepts either the id or the model's label.
        controller.validateExperiment("owner", id, stored);
        controller.validateExperiment("owner", "checked", stored);
        controller.validateExperiment("reader", "shared-label", stored);
        // In a sharing project the bare id doesn't match the object, and in the owning project a
        // label other than the model's fails as well.
        assertThrows(DataFormatException.class, () -> controller.validateExperiment("reader", id, stored));
        assertThrows(DataFormatException.class, () -> controller.validateExperiment("owner", "other-label", stored));
    }
}
