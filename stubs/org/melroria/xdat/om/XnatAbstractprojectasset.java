/*
 * Stand-in for the host platform's project asset data type, xnat:abstractProjectAsset: an
 * experiment that belongs to a project rather than to a subject.
 */
package org.melroria.xdat.om;

import java.util.Hashtable;

import org.melroria.xdat.model.XnatAbstractprojectassetI;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A project asset.
 */
public class XnatAbstractprojectasset extends XnatExperimentdata implements XnatAbstractprojectassetI {
    public static final String SCHEMA_ELEMENT_NAME = "xnat:abstractProjectAsset";

    public XnatAbstractprojectasset(final ItemI item) {
        super(item);
    }

    public XnatAbstractprojectasset(final UserI user) {
        super(user);
    }

    public XnatAbstractprojectasset() {
    }

    public XnatAbstractprojectasset(final Hashtable<String, ?> properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }
}
