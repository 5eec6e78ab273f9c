/*
 * Carries what is needed to start a Clara training session: the label, session, model,
 * configuration and data set IDs, and an optional workflow ID. The processing ID, user, workflow
 * and parameters are handed to the inherited processing-request base. Instances come either from
 * the builder-backed constructor or from the no-argument constructor followed by setters.
 */
package org.melroria.xnatx.plugins.clara.models;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.melroria.xnat.services.messaging.processing.ProcessingOperationRequestData;

/**
 * Setting callSuper means equals and hashCode also use the superclass's own equality, not only the
 * fields declared here.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ApiModel(description = "Provides a container for the properties required to launch a Clara training session.")
public class LaunchTrainingRequestData extends ProcessingOperationRequestData implements Serializable {
    @ApiModelProperty("Provides a label for the training session instance. If no value is provided, a label is generated automatically.")
    @NonNull
    private String _label;

    @ApiModelProperty(value = "Indicates the ID for the training session instance. This can be left blank when creating a new training session " +
                              "instance, and can provide the ID value when queuing a training session for launch.")
    @NonNull
    private String _sessionId;

    @ApiModelProperty(value = "Indicates the model to use for the training session.", required = true)
    @NonNull
    private String _modelId;

    @ApiModelProperty(value = "Indicates the training configuration to use for the training session.", required = true)
    @NonNull
    private String _configurationId;

    @ApiModelProperty(value = "Indicates the dataset to use for the training session.", required = true)
    @NonNull
    private String _collectionId;

    @ApiModelProperty("Indicates the workflow to update for training session progress.")
    @Nullable
    private String _workflowId;

    @Builder
    public LaunchTrainingRequestData(final String label, final String sessionId, final String modelId, final String configurationId, final String collectionId, final String processingId, final String username, final String workflowId, final Map<String, String> parameters) {
        super(processingId, username, parameters, workflowId);
        setLabel(label);
        setSessionId(sessionId);
        setModelId(modelId);
        setConfigurationId(configurationId);
        setCollectionId(collectionId);
        // The workflow ID is kept in this class's own field as well as being passed to the
        // superclass constructor above.
        setWorkflowId(workflowId);
    }
}
