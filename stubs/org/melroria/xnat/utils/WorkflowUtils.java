/*
 * Stand-in for the host platform's WorkflowUtils: workflows stored in PostgreSQL (wrk_workflowdata).
 */
package org.melroria.xnat.utils;

import java.util.List;

import org.melroria.xdat.XDAT;
import org.melroria.xft.XFTItem;
import org.melroria.xft.event.EventDetails;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.event.persist.PersistentWorkflowI;
import org.melroria.xft.security.UserI;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Creates, stores and loads workflows.
 */
public final class WorkflowUtils {
    private WorkflowUtils() {
    }

    /**
     * Makes an open workflow for an item; it is stored by {@link #save(PersistentWorkflowI, EventDetails)}.
     *
     * @param user  The user the workflow runs for.
     * @param item  The experiment's item.
     * @param event The workflow's action.
     *
     * @return The workflow.
     */
    public static PersistentWorkflowI buildOpenWorkflow(final UserI user, final XFTItem item, final EventDetails event) {
        return new Workflow(null, item.getPKString(), item.getXSIType(), user.getUsername(), "In Progress", event.getAction());
    }

    /**
     * Stores a workflow, giving it its ID when it is first saved.
     *
     * @param workflow The workflow.
     * @param event    The event that the save belongs to.
     */
    public static void save(final PersistentWorkflowI workflow, final EventDetails event) {
        final Workflow stored = (Workflow) workflow;
        final MapSqlParameterSource parameters = new MapSqlParameterSource("workflowId", stored._workflowId).addValue("id", stored._id).addValue("dataType", stored._dataType)
                                                                                                             .addValue("username", stored._username).addValue("status", stored._status).addValue("action", stored._action);
        if (stored._workflowId == null) {
            stored._workflowId = XDAT.getNamedParameterJdbcTemplate().queryForObject("INSERT INTO wrk_workflowdata (id, data_type, username, status, pipeline_name) VALUES (:id, :dataType, :username, :status, :action) RETURNING wrk_workflowdata_id", parameters, Integer.class);
        } else {
            XDAT.getNamedParameterJdbcTemplate().update("UPDATE wrk_workflowdata SET status = :status WHERE wrk_workflowdata_id = :workflowId", parameters);
        }
    }

    /**
     * Loads a workflow.
     *
     * @param user       The user asking.
     * @param workflowId The workflow's ID.
     *
     * @return The workflow, or null when none has that ID.
     */
    public static PersistentWorkflowI getUniqueWorkflow(final UserI user, final String workflowId) {
        final List<Workflow> workflows = XDAT.getNamedParameterJdbcTemplate().query("SELECT * FROM wrk_workflowdata WHERE wrk_workflowdata_id = :workflowId", new MapSqlParameterSource("workflowId", Integer.valueOf(workflowId)),
                                                                                    (row, index) -> new Workflow(row.getInt("wrk_workflowdata_id"), row.getString("id"), row.getString("data_type"), row.getString("username"), row.getString("status"), row.getString("pipeline_name")));
        return workflows.isEmpty() ? null : workflows.get(0);
    }

    private static final class Workflow implements PersistentWorkflowI {
        private Workflow(final Integer workflowId, final String id, final String dataType, final String username, final String status, final String action) {
            _workflowId = workflowId;
            _id = id;
            _dataType = dataType;
            _username = username;
            _status = status;
            _action = action;
        }

        @Override
        public Integer getWorkflowId() {
            return _workflowId;
        }

        @Override
        public String getStatus() {
            return _status;
        }

        @Override
        public void setStatus(final String status) {
            _status = status;
        }

        @Override
        public EventDetails buildEvent() {
            return EventUtils.newEventInstance(EventUtils.CATEGORY.DATA, EventUtils.TYPE.PROCESS, _action, null, null);
        }

        private Integer      _workflowId;
        private final String _id;
        private final String _dataType;
        private final String _username;
        private String       _status;
        private final String _action;
    }
}
