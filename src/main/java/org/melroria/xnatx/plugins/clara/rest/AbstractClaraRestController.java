/*
 * Provides a base REST controller that adds experiment checks on top of the XAPI controller and
 * holds a JDBC template it shares with subclasses. Two validateExperiment overloads query the
 * database, one to confirm an ID exists with a given XSI type and one to resolve an ID or label
 * within a project to the experiment ID. The other two compare identifiers from the request with
 * those in a submitted experiment object. Each check throws NotFoundException or
 * DataFormatException on a mismatch and otherwise returns quietly or with the resolved ID.
 */
package org.melroria.xnatx.plugins.clara.rest;

import org.apache.commons.lang3.StringUtils;
import org.melroria.xapi.exceptions.DataFormatException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xapi.rest.AbstractXapiRestController;
import org.melroria.xdat.om.XnatExperimentdata;
import org.melroria.xdat.security.services.RoleHolder;
import org.melroria.xdat.security.services.UserManagementServiceI;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class AbstractClaraRestController extends AbstractXapiRestController {
    /**
     * Create a new instance of an {@link AbstractClaraRestController}.
     *
     * @param userManagementService An instance of {@link UserManagementServiceI}.
     * @param roleHolder            An instance of {@link RoleHolder}.
     * @param template              An instance of {@link NamedParameterJdbcTemplate}.
     */
    protected AbstractClaraRestController(final UserManagementServiceI userManagementService, final RoleHolder roleHolder, final NamedParameterJdbcTemplate template) {
        super(userManagementService, roleHolder);
        // The template is set once here and used by both database-backed validateExperiment
        // overloads and by getTemplate.
        _template = template;
    }

    protected void validateExperiment(final String experimentId, final String xsiType) throws NotFoundException {
        // Because the query is wrapped in EXISTS it always yields one true or false row, so a
        // missing experiment comes back as false rather than as an empty result. For example, ID
        // E1 stored with a different element name gives false, and the method throws.
        if (!_template.queryForObject(QUERY_EXPERIMENT_BY_ID_AND_XSI_TYPE_EXISTS, new MapSqlParameterSource("experimentId", experimentId).addValue("xsiType", xsiType), Boolean.class)) {
            throw new NotFoundException("The experiment you're trying to change is " + experimentId + " of type " + xsiType + " but that doesn't exist.");
        }
    }

    protected void validateExperiment(final String experimentId, final XnatExperimentdata experiment) throws DataFormatException {
        // StringUtils.equals treats two nulls as equal and a single null as unequal; a path ID of
        // E1 against an object ID of E2 throws DataFormatException.
        if (!StringUtils.equals(experimentId, experiment.getId())) {
            throw new DataFormatException("The experiment you're trying to change is " + experimentId + " but that doesn't match the submitted object.");
        }
    }

    protected String validateExperiment(final String projectId, final String idOrLabel, final String xsiType) throws NotFoundException {
        try {
            // Returns the experiment ID even when a label was passed, so callers can continue with
            // the resolved ID. No matching row makes queryForObject throw
            // EmptyResultDataAccessException, which becomes NotFoundException; two distinct
            // matching IDs raise a result-size exception that this catch does not handle.
            return _template.queryForObject(QUERY_EXPERIMENT_BY_PROJECT_ID_OR_LABEL_AND_XSI_TYPE,
                                            new MapSqlParameterSource("projectId", projectId)
                                                    .addValue("idOrLabel", idOrLabel)
                                                    .addValue("xsiType", xsiType), String.class);
        } catch (EmptyResultDataAccessException e) {
            throw new NotFoundException("The experiment you're trying to change is ID or label " + idOrLabel + " of type " + xsiType + " in project " + projectId + " but that doesn't exist.");
        }
    }

    protected void validateExperiment(final String projectId, final String idOrLabel, final XnatExperimentdata experiment) throws DataFormatException {
        // Accepts the object when the given value equals either its ID or its label and the
        // project is the owning project; for example, label MR1 in owning project P1 returns here.
        if (StringUtils.equalsAny(idOrLabel, experiment.getId(), experiment.getLabel()) && StringUtils.equals(projectId, experiment.getProject())) {
            return;
        }
        // Otherwise a share entry must have both the same project and the same label; shares are
        // matched only by label here, not by ID.
        if (experiment.getSharing_share().stream().noneMatch(share -> StringUtils.equals(projectId, share.getProject()) && StringUtils.equals(idOrLabel, share.getLabel()))) {
            throw new DataFormatException("The configuration you're trying to change is " + idOrLabel + " in the project " + projectId + " but that doesn't match the submitted configuration.");
        }
    }

    /**
     * Lets subclasses run their own queries through the same template.
     */
    protected NamedParameterJdbcTemplate getTemplate() {
        return _template;
    }

    /**
     * Matches the XSI type by joining the experiment to its meta element and comparing
     * element_name; the WHERE test on m.element_name drops rows with no meta element despite the
     * LEFT JOIN.
     */
    private static final String QUERY_EXPERIMENT_BY_ID_AND_XSI_TYPE                    = "SELECT x.id FROM xnat_experimentdata x LEFT JOIN xdat_meta_element m ON x.extension = m.xdat_meta_element_id WHERE x.id = :experimentId AND m.element_name = :xsiType";
    private static final String QUERY_EXPERIMENT_BY_ID_AND_XSI_TYPE_EXISTS             = "SELECT EXISTS(" + QUERY_EXPERIMENT_BY_ID_AND_XSI_TYPE + ")";
    /**
     * SQL AND binds tighter than OR. The inner parentheses pair each ID/label test with its own
     * project test, and the outer parentheses make the xsiType filter apply to both alternatives.
     * The share join gives a row per share, so DISTINCT keeps the one ID queryForObject needs.
     */
    private static final String QUERY_EXPERIMENT_BY_PROJECT_ID_OR_LABEL_AND_XSI_TYPE   = "SELECT DISTINCT " + "    x.id " + "FROM " +
                                                                                         "    xnat_experimentdata x " +
                                                                                         "        LEFT JOIN xdat_meta_element m ON x.extension = m.xdat_meta_element_id " +
                                                                                         "        LEFT JOIN xnat_experimentdata_share s ON x.id = s.sharing_share_xnat_experimentda_id " +
                                                                                         "WHERE " +
                                                                                         "    (:idOrLabel IN (x.id, x.label) AND x.project = :projectId OR :idOrLabel IN (s.sharing_share_xnat_experimentda_id, s.label) AND s.project = :projectId) AND " +
                                                                                         "    m.element_name = :xsiType";

    private final NamedParameterJdbcTemplate _template;
}
