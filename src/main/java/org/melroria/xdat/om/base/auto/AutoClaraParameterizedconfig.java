package org.melroria.xdat.om.base.auto;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.model.ClaraParameterizedconfigI;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * Generated wrapper for the "clara:parameterizedConfig" element, a child element of a configuration. Each field getter caches its value on first read,
 * and each setter clears that cache so the next read is fresh.
 */
public abstract class AutoClaraParameterizedconfig extends BaseElement implements ClaraParameterizedconfigI {
    public static final Logger logger = Logger.getLogger(AutoClaraParameterizedconfig.class);
    public static final String SCHEMA_ELEMENT_NAME = "clara:parameterizedConfig";

    public AutoClaraParameterizedconfig(final ItemI item) { super(item); }

    public AutoClaraParameterizedconfig(final UserI user) { super(user); }

    public AutoClaraParameterizedconfig() {}

    public AutoClaraParameterizedconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    /**
     * Template and parameters are cached separately; setting one leaves the other's cached value
     * alone.
     */
    private String _Template = null;

    /**
     * Return "template".
     *
     * @return String. May return null.
     */
    @Override
    public String getTemplate() {
        try {
            // Null counts as not cached, so a missing template is fetched again on every read.
            if (_Template == null) {
                _Template = getStringProperty("template");
                return _Template;
            }
            return _Template;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "template".
     *
     * @param v Value to Set.
     */
    @Override
    public void setTemplate(final String v) {
        try {
            // If setProperty throws, the error is only logged, the cache is kept and the old
            // template is still returned.
            setProperty(SCHEMA_ELEMENT_NAME + "/template", v);
            _Template = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    private String _Parameters = null;

    /**
     * Return "parameters".
     *
     * @return String. May return null.
     */
    @Override
    public String getParameters() {
        try {
            if (_Parameters == null) {
                // A missing parameters text is fetched again on each read; callers treat blank as
                // no defaults.
                _Parameters = getStringProperty("parameters");
                return _Parameters;
            }
            return _Parameters;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "parameters".
     *
     * @param v Value to Set.
     */
    @Override
    public void setParameters(final String v) {
        try {
            // If setProperty throws, the error is only logged and the old cached parameters are
            // still returned.
            setProperty(SCHEMA_ELEMENT_NAME + "/parameters", v);
            _Parameters = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }
}
