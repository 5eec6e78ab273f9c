/*
 * Stand-in for the sister plug-in's sets collection interface (sets:collection).
 */
package org.melroria.xdat.model;

/**
 * A collection of data sets for training: its training, validation and test lists, each the JSON
 * text of an array of {"image": ..., "label": ...} objects.
 */
public interface SetsCollectionI {
    /**
     * Gets the ID.
     *
     * @return The ID.
     */
    String getId();

    /**
     * Gets the training list.
     *
     * @return The JSON text of the list.
     */
    String getTraining();

    /**
     * Gets the validation list.
     *
     * @return The JSON text of the list.
     */
    String getValidation();

    /**
     * Gets the test list.
     *
     * @return The JSON text of the list.
     */
    String getTest();
}
