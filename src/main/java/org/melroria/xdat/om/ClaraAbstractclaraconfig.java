/*
 * Concrete Clara configuration type; each constructor passes its arguments unchanged to the
 * generated base, whose getter caches the parameterized configuration child and whose setter
 * clears that cache.
 */
package org.melroria.xdat.om;

import java.util.Hashtable;

import org.melroria.xdat.om.base.auto.AutoClaraAbstractclaraconfig;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * A Clara configuration.
 */
public class ClaraAbstractclaraconfig extends AutoClaraAbstractclaraconfig {
    public ClaraAbstractclaraconfig(final ItemI item) { super(item); }

    public ClaraAbstractclaraconfig(final UserI user) { super(user); }

    public ClaraAbstractclaraconfig() {}

    public ClaraAbstractclaraconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }
}
