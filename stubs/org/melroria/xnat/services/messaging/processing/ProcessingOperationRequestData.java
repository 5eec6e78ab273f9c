/*
 * Stand-in for the host platform's processing request data.
 */
package org.melroria.xnat.services.messaging.processing;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * What a processing operation needs: its ID, the user, its parameters and the workflow that
 * follows it.
 */
public class ProcessingOperationRequestData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Creates empty request data.
     */
    public ProcessingOperationRequestData() {
        this(null, null, null, null);
    }

    /**
     * Creates the request data.
     *
     * @param processingId The operation's ID.
     * @param username     The name of the user the operation runs for.
     * @param parameters   The operation's parameters.
     * @param workflowId   The ID of the workflow that follows the operation.
     */
    public ProcessingOperationRequestData(final String processingId, final String username, final Map<String, String> parameters, final String workflowId) {
        _processingId = processingId;
        _username = username;
        _parameters = parameters;
        _workflowId = workflowId;
    }

    /**
     * Gets the operation's ID.
     *
     * @return The ID.
     */
    public String getProcessingId() {
        return _processingId;
    }

    /**
     * Gets the name of the user the operation runs for.
     *
     * @return The username.
     */
    public String getUsername() {
        return _username;
    }

    /**
     * Gets the operation's parameters.
     *
     * @return The parameters.
     */
    public Map<String, String> getParameters() {
        return _parameters;
    }

    /**
     * Gets the ID of the workflow that follows the operation.
     *
     * @return The workflow ID.
     */
    public String getWorkflowId() {
        return _workflowId;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final ProcessingOperationRequestData data = (ProcessingOperationRequestData) other;
        return Objects.equals(_processingId, data._processingId) && Objects.equals(_username, data._username) && Objects.equals(_parameters, data._parameters) && Objects.equals(_workflowId, data._workflowId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_processingId, _username, _parameters, _workflowId);
    }

    private final String              _processingId;
    private final String              _username;
    private final Map<String, String> _parameters;
    private final String              _workflowId;
}
