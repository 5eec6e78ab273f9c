package org.melroria.xdat.om.base.auto;

import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.model.ClaraModelI;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.XnatAbstractprojectasset;
import org.melroria.xft.collections.ItemCollection;
import org.melroria.xft.search.ItemSearch;
import org.melroria.xft.ItemI;
import org.melroria.xft.security.UserI;

/**
 * Generated wrapper for the "clara:model" element, which is a project asset. Each field getter caches its value on first read,
 * and each setter clears that cache so the next read is fresh.
 */
public abstract class AutoClaraModel extends XnatAbstractprojectasset implements ClaraModelI {
    public static final Logger logger = Logger.getLogger(AutoClaraModel.class);
    public static final String SCHEMA_ELEMENT_NAME = "clara:model";

    public AutoClaraModel(final ItemI item) { super(item); }

    public AutoClaraModel(final UserI user) { super(user); }

    public AutoClaraModel() {}

    public AutoClaraModel(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    private String _Status = null;

    /**
     * Return "status".
     *
     * @return String. May return null.
     */
    @Override
    public String getStatus() {
        try {
            // Null counts as not cached, so a status that is really null is fetched again on every
            // read.
            if (_Status == null) {
                _Status = getStringProperty("status");
                return _Status;
            }
            return _Status;
        } catch (Exception e1) {
            // Failures are logged and read as null, the same as an unset status.
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "status".
     *
     * @param v Value to Set.
     */
    @Override
    public void setStatus(final String v) {
        try {
            // If setProperty throws, the error is only logged, the cache is not cleared and the
            // old cached status keeps being returned.
            setProperty(SCHEMA_ELEMENT_NAME + "/status", v);
            _Status = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Use params to restrict results.
     *     <dl>
     *         <dt>Warning</dt>
     *         <dd>The returned object may be NULL. No exception is thrown if the value is not found in the database.</dd>
     *     </dl>
     *
     * @param value    Object to query the database for.
     * @param user     The user requesting the objects.
     * @param preLoad  Whether to pre-load results.
     *
     * @return The matching ClaraModel object.
     *         May be NULL if the value is not found in the database.
     */
    public static ClaraModel getClaraModelsById(Object value, UserI user, boolean preLoad) {
        try {
            // Searches the id field for the value; preLoad is passed on to the search unchanged.
            ItemCollection items = ItemSearch.GetItems(SCHEMA_ELEMENT_NAME + "/id",
                                                       value,
                                                       user,
                                                       preLoad);

            // Only the first match is used; any further items with the same ID are ignored.
            ItemI match = items.getFirst();

            if (match != null) {
                return (ClaraModel) BaseElement.GetGeneratedItem(match);
            }
        } catch (Exception e) {
            // Errors, including a match of another generated type, are logged and give null, the
            // same as no match.
            logger.error("", e);
        }

        return null;
    }
}
