package org.melroria.xdat.om;

import java.util.Hashtable;

import org.melroria.xdat.om.base.auto.AutoClaraParameterizedconfig;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A parameterized configuration: a JSON template and the integer defaults of its placeholders.
 */
public class ClaraParameterizedconfig extends AutoClaraParameterizedconfig {
    /**
     * Constructors pass straight through to the generated base; template and parameters are filled
     * afterwards through their setters.
     */
    public ClaraParameterizedconfig(final ItemI item) { super(item); }

    public ClaraParameterizedconfig(final UserI user) { super(user); }

    public ClaraParameterizedconfig() {}

    public ClaraParameterizedconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }
}
