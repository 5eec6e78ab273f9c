/*
 * Stand-in for the host platform's project asset interface.
 */
package org.melroria.xdat.model;

/**
 * A project asset: an experiment that belongs to a project.
 */
public interface XnatAbstractprojectassetI {
    /**
     * Gets the ID.
     *
     * @return The ID.
     */
    String getId();

    /**
     * Gets the label.
     *
     * @return The label.
     */
    String getLabel();

    /**
     * Gets the project's ID.
     *
     * @return The project ID.
     */
    String getProject();
}
