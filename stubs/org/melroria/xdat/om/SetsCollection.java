/*
 * Stand-in for the sister plug-in's sets collection data type, sets:collection, an experiment.
 */
package org.melroria.xdat.om;

import org.melroria.xdat.model.SetsCollectionI;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A collection of data sets for training.
 */
public class SetsCollection extends XnatExperimentdata implements SetsCollectionI {
    public static final String SCHEMA_ELEMENT_NAME = "sets:collection";

    public SetsCollection(final ItemI item) {
        super(item);
    }

    public SetsCollection(final UserI user) {
        super(user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    @Override
    public String getTraining() {
        return (String) getItem().getProperty("training");
    }

    /**
     * Sets the training list.
     *
     * @param training The JSON text of the list.
     */
    public void setTraining(final String training) {
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/training", training);
    }

    @Override
    public String getValidation() {
        return (String) getItem().getProperty("validation");
    }

    /**
     * Sets the validation list.
     *
     * @param validation The JSON text of the list.
     */
    public void setValidation(final String validation) {
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/validation", validation);
    }

    @Override
    public String getTest() {
        return (String) getItem().getProperty("test");
    }

    /**
     * Sets the test list.
     *
     * @param test The JSON text of the list.
     */
    public void setTest(final String test) {
        getItem().setProperty(SCHEMA_ELEMENT_NAME + "/test", test);
    }
}
