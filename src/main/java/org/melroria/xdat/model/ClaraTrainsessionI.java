package org.melroria.xdat.model;

/**
 * A Clara training session (clara:trainSession): a launch of a model with a training configuration on a sets collection.
 */
public interface ClaraTrainsessionI extends XnatAbstractprojectassetI {
    /**
     * @return The ID of the model trained.
     */
    String getModelId();

    /**
     * @param v The ID of the model trained.
     */
    void setModelId(String v);

    /**
     * @return The ID of the sets collection trained on.
     */
    String getCollectionId();

    /**
     * @param v The ID of the sets collection trained on.
     */
    void setCollectionId(String v);

    /**
     * @return The ID of the training configuration.
     */
    String getTrainconfigId();

    /**
     * @param v The ID of the training configuration.
     */
    void setTrainconfigId(String v);

    /**
     * @return The JSON object text of the launch parameters.
     */
    String getParameters();

    /**
     * @param v The JSON object text of the launch parameters.
     */
    void setParameters(String v);

    /**
     * @return The launch time.
     */
    Object getLaunchtime();

    /**
     * @param v The launch time.
     */
    void setLaunchtime(Object v);

    /**
     * @return The completion time.
     */
    Object getCompletiontime();

    /**
     * @param v The completion time.
     */
    void setCompletiontime(Object v);

    /**
     * @return The annotation.
     */
    String getNotes();

    /**
     * @param v The annotation.
     */
    void setNotes(String v);

    /**
     * @return The processing ID.
     */
    String getProcessingId();

    /**
     * @param v The processing ID.
     */
    void setProcessingId(String v);

    /**
     * @return The status.
     */
    String getStatus();

    /**
     * @param v The status.
     */
    void setStatus(String v);

    /**
     * @return The ID of the workflow that follows the session.
     */
    String getWorkflowId();

    /**
     * @param v The ID of the workflow that follows the session.
     */
    void setWorkflowId(String v);
}
