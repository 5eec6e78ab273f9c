/*
 * Stand-in for the host platform's workflow type: a stored record of an action on an experiment and its progress.
 */
package org.melroria.xft.event.persist;

import org.melroria.xft.event.EventDetails;

/**
 * A workflow of an experiment.
 */
public interface PersistentWorkflowI {
    /**
     * Gets the workflow's ID, given when it is first saved.
     *
     * @return The ID, or null before the first save.
     */
    Integer getWorkflowId();

    /**
     * Gets the workflow's status.
     *
     * @return The status.
     */
    String getStatus();

    /**
     * Sets the workflow's status.
     *
     * @param status The status.
     */
    void setStatus(String status);

    /**
     * Describes the workflow's action as an event.
     *
     * @return The description.
     */
    EventDetails buildEvent();
}
