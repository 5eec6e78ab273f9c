/*
 * Concrete training configuration type that the configuration service builds, looks up and saves;
 * each constructor only forwards its arguments unchanged to the generated base class.
 */
package org.melroria.xdat.om;

import java.util.Hashtable;

import org.melroria.xdat.om.base.auto.AutoClaraTrainconfig;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A Clara training configuration.
 */
public class ClaraTrainconfig extends AutoClaraTrainconfig {
    public ClaraTrainconfig(final ItemI item) { super(item); }

    public ClaraTrainconfig(final UserI user) { super(user); }

    public ClaraTrainconfig() {}

    public ClaraTrainconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }
}
