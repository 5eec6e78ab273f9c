/*
 * Stand-in for the host platform's share of an experiment into another project.
 */
package org.melroria.xdat.om;

import org.melroria.xdat.base.BaseElement;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * An experiment's share into a project, under a label of its own there.
 */
public class XnatExperimentdataShare extends BaseElement {
    public static final String SCHEMA_ELEMENT_NAME = "xnat:experimentData_share";

    public XnatExperimentdataShare(final ItemI item) {
        super(item);
    }

    public XnatExperimentdataShare(final UserI user) {
        super(user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    /**
     * Gets the project shared into.
     *
     * @return The project ID.
     */
    public String getProject() {
        return (String) getItem().getProperty("project");
    }

    /**
     * Sets the project shared into.
     *
     * @param project The project ID.
     */
    public void setProject(final String project) {
        getItem().setProperty("project", project);
    }

    /**
     * Gets the experiment's label in that project.
     *
     * @return The label.
     */
    public String getLabel() {
        return (String) getItem().getProperty("label");
    }

    /**
     * Sets the experiment's label in that project.
     *
     * @param label The label.
     */
    public void setLabel(final String label) {
        getItem().setProperty("label", label);
    }
}
