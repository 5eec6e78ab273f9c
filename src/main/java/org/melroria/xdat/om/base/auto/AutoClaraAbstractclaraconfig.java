package org.melroria.xdat.om.base.auto;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.model.ClaraAbstractclaraconfigI;
import org.melroria.xdat.model.ClaraParameterizedconfigI;
import org.melroria.xdat.om.ClaraParameterizedconfig;
import org.melroria.xdat.om.XnatAbstractprojectasset;
import org.melroria.xft.XFTItem;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * Generated wrapper for the "clara:abstractClaraConfig" element, which is a project asset. Each field getter caches its value on first read,
 * and each setter clears that cache so the next read is fresh.
 */
public abstract class AutoClaraAbstractclaraconfig extends XnatAbstractprojectasset implements ClaraAbstractclaraconfigI {
    public static final Logger logger = Logger.getLogger(AutoClaraAbstractclaraconfig.class);
    public static final String SCHEMA_ELEMENT_NAME = "clara:abstractClaraConfig";

    public AutoClaraAbstractclaraconfig(final ItemI item) { super(item); }

    public AutoClaraAbstractclaraconfig(final UserI user) { super(user); }

    public AutoClaraAbstractclaraconfig() {}

    public AutoClaraAbstractclaraconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    //region Parameterizedconfig configuration
    private ClaraParameterizedconfig _Configuration = null;

    /**
     * Configuration
     *
     * @return ClaraParameterizedconfig
     */
    @Override
    public ClaraParameterizedconfig getConfiguration() {
        // Any failure, including a child of another generated type failing the cast, yields null
        // without logging.
        try {
            // Null counts as not cached, so a failed or empty read is retried on the next call.
            if (_Configuration == null) {
                _Configuration = (ClaraParameterizedconfig) BaseElement.GetGeneratedItem((XFTItem) getProperty("configuration"));
                return _Configuration;
            } else {
                return _Configuration;
            }
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Sets the value for configuration.
     *
     * @param v Value to Set.
     * @throws Exception When something goes wrong.
     */
    public void setConfiguration(ItemI v) throws Exception {
        // Cleared before the write, so even a failed write makes the next read fetch the item
        // again.
        _Configuration = null;
        try {
            // A raw XFTItem is set as it is; a wrapper is unwrapped to its item first.
            if (v instanceof XFTItem) {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/configuration", v, true);
            } else {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/configuration", v.getItem(), true);
            }
        } catch (Exception e1) {
            // Logged and rethrown, unlike the field setters of the generated classes, which only
            // log.
            logger.error(e1);
            throw e1;
        }
    }

    @Override
    public <A extends ClaraParameterizedconfigI> void setConfiguration(A item) throws Exception {
        // The argument must also be an ItemI, or this cast throws ClassCastException before
        // anything is set.
        setConfiguration((ItemI) item);
    }
    //endregion
}
