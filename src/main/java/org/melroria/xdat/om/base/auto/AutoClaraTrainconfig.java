package org.melroria.xdat.om.base.auto;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.model.ClaraAbstractclaraconfigI;
import org.melroria.xdat.model.ClaraParameterizedconfigI;
import org.melroria.xdat.model.ClaraTrainconfigI;
import org.melroria.xdat.om.ClaraAbstractclaraconfig;
import org.melroria.xdat.om.ClaraParameterizedconfig;
import org.melroria.xdat.om.ClaraTrainconfig;
import org.melroria.xft.ItemI;
import org.melroria.xft.XFTItem;
import org.melroria.xft.collections.ItemCollection;
import org.melroria.xft.exception.FieldNotFoundException;
import org.melroria.xft.search.CriteriaCollection;
import org.melroria.xft.search.ItemSearch;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.ResourceFile;

/**
 * Generated wrapper for the "clara:trainConfig" element. Every field getter caches its value in a
 * private field on first read. Every setter clears that cache, so the next read goes back to the
 * underlying item.
 */
public abstract class AutoClaraTrainconfig extends ClaraAbstractclaraconfig implements ClaraTrainconfigI {
    public static final Logger logger = Logger.getLogger(AutoClaraTrainconfig.class);
    /**
     * Every child path and property path below is built by prefixing this name, for example
     * "clara:trainConfig/dataset". Renaming it moves all of those paths.
     */
    public static final String SCHEMA_ELEMENT_NAME = "clara:trainConfig";

    public AutoClaraTrainconfig(final ItemI item) { super(item); }

    public AutoClaraTrainconfig(final UserI user) { super(user); }

    public AutoClaraTrainconfig() {}

    public AutoClaraTrainconfig(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    //region Abstractclaraconfig abstractClaraConfig
    private ClaraAbstractclaraconfig _Abstractclaraconfig = null;

    /**
     * abstractClaraConfig.
     *
     * @return ClaraAbstractclaraconfig
     */
    public ClaraAbstractclaraconfig getAbstractclaraconfig() {
        // Any failure during lookup or the cast gives null, and nothing is logged. A null result
        // cannot be told apart from an absent child.
        try {
            // Only a null cache triggers a lookup. A child that really is absent is looked up
            // again on every call.
            if (_Abstractclaraconfig == null) {
                _Abstractclaraconfig = (ClaraAbstractclaraconfig) BaseElement.GetGeneratedItem((XFTItem) getProperty("abstractClaraConfig"));
                return _Abstractclaraconfig;
            } else {
                return _Abstractclaraconfig;
            }
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Sets the value for abstractClaraConfig.
     *
     * @param v Value to Set.
     * @throws Exception When something goes wrong.
     */
    public void setAbstractclaraconfig(ItemI v) throws Exception {
        // The cache is cleared before the write, so a failed write still forces the next get to
        // re-read the item.
        _Abstractclaraconfig = null;
        try {
            // A raw XFTItem is attached as it is. A wrapper is unwrapped to its item first. A null
            // v fails here, and the exception is logged and rethrown.
            if (v instanceof XFTItem) {
                // The final true is passed through to setChild unchanged. Both branches pass the
                // same value, so wrapped and raw children are attached the same way.
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/abstractClaraConfig", v, true);
            } else {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/abstractClaraConfig", v.getItem(), true);
            }
        } catch (Exception e1) {
            logger.error(e1);
            throw e1;
        }
    }


    /**
     * Typed overload for model-interface values. It only casts to ItemI and delegates, so the
     * instanceof check above still decides how the value is attached.
     */
    public <A extends ClaraAbstractclaraconfigI> void setAbstractclaraconfig(A item) throws Exception {
        setAbstractclaraconfig((ItemI) item);
    }

    /**
     * Removes the abstractClaraConfig.
     */
    public void removeAbstractclaraconfig() {
        // The cache is cleared first, so even a failed removal leaves no stale child behind.
        _Abstractclaraconfig =null;
        try {
            // Index 0 removes only the first child at this path. A missing field or an empty child
            // list is logged and swallowed instead of thrown.
            getItem().removeChild(SCHEMA_ELEMENT_NAME + "/abstractClaraConfig", 0);
        } catch (FieldNotFoundException e1) {
            logger.error(e1);
        }
        catch (java.lang.IndexOutOfBoundsException e1) {
            logger.error(e1);
        }
    }
    //endregion


    //region Parameterizedconfig dataset
    private ClaraParameterizedconfig _Dataset = null;

    /**
     * Dataset
     *
     * @return ClaraParameterizedconfig
     */
    @Override
    public ClaraParameterizedconfig getDataset() {
        // Same caching rules as getAbstractclaraconfig: failures give null silently, and an absent
        // child is looked up again on each call.
        try {
            if (_Dataset == null) {
                _Dataset = (ClaraParameterizedconfig) BaseElement.GetGeneratedItem((XFTItem) getProperty("dataset"));
                return _Dataset;
            } else {
                return _Dataset;
            }
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Sets the value for dataset.
     *
     * @param v Value to Set.
     * @throws Exception When something goes wrong.
     */
    public void setDataset(ItemI v) throws Exception {
        // The cache is cleared before the write so the next getDataset re-reads the item, whether
        // or not the write succeeds.
        _Dataset = null;
        try {
            if (v instanceof XFTItem) {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/dataset", v, true);
            } else {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/dataset", v.getItem(), true);
            }
        } catch (Exception e1) {
            logger.error(e1);
            throw e1;
        }
    }


    @Override
    public <A extends ClaraParameterizedconfigI> void setDataset(A item) throws Exception {
        setDataset((ItemI) item);
    }

    /**
     * Removes the dataset.
     */
    public void removeDataset() {
        // Clear the cache first. A missing field or an empty child list below is only logged.
        _Dataset =null;
        try {
            getItem().removeChild(SCHEMA_ELEMENT_NAME + "/dataset", 0);
        } catch (FieldNotFoundException e1) {
            logger.error(e1);
        }
        catch (java.lang.IndexOutOfBoundsException e1) {
            logger.error(e1);
        }
    }
    //endregion

    /**
     * @return Returns the clara:trainConfig/dataset_clara_parameterizedconfig_id.
     */
    @Override
    public Integer getDatasetFK() {
        // Reads the foreign-key column that links this row to its dataset. Errors are logged and
        // give null.
        try {
            if (_DatasetFK == null) {
                _DatasetFK = getIntegerProperty("clara:trainConfig/dataset_clara_parameterizedconfig_id");
                return _DatasetFK;
            } else {
                return _DatasetFK;
            }
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Sets the value for clara:trainConfig/dataset_clara_parameterizedconfig_id.
     * @param v Value to Set.
     */
    public void setDatasetFK(Integer v) {
        try {
            // The cache is cleared only after setProperty succeeds. If it throws, the error is
            // logged and the old cached value stays.
            setProperty("clara:trainConfig/dataset_clara_parameterizedconfig_id",v);
            _DatasetFK=null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    private Integer _DatasetFK=null;

    private String _Type = null;

    /**
     * Return "type".
     *
     * @return String. May return null.
     */
    @Override
    public String getType() {
        // The getter reads the short path "type", while setType writes the full path under
        // SCHEMA_ELEMENT_NAME.
        try {
            if (_Type == null) {
                _Type = getStringProperty("type");
                return _Type;
            }
            return _Type;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "type".
     *
     * @param v Value to Set.
     */
    @Override
    public void setType(final String v) {
        try {
            // Failures are logged and not rethrown, so a caller cannot detect that the value was
            // not set.
            setProperty(SCHEMA_ELEMENT_NAME + "/type", v);
            _Type = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Gets all ClaraTrainconfig objects.
     *
     * @param user     The user requesting the objects.
     * @param preLoad  Whether to pre-load results.
     *
     * @return ArrayList of all ClaraTrainconfig objects.
     */
    public static ArrayList<ClaraTrainconfig> getAllClaraTrainconfigs(UserI user, boolean preLoad) {
        ArrayList<ClaraTrainconfig> al = new ArrayList<>();

        // On any search or wrap failure the error is logged and an empty list is returned. Callers
        // never receive null.
        try {
            ItemCollection items = ItemSearch.GetAllItems(SCHEMA_ELEMENT_NAME, user, preLoad);
            al = BaseElement.WrapItems(items.getItems());
        } catch (Exception e) {
            logger.error("", e);
        }

        // Shrinks the backing array to the number of results, for example capacity 10 down to 3
        // for three hits.
        al.trimToSize();
        return al;
    }

    /**
     * Use params to restrict results.
     *
     * @param xmlPath    The XML path to check.
     * @param value      The value to check for.
     * @param user       The user requesting the objects.
     * @param preLoad    Whether to pre-load results.
     *
     * @return ArrayList of all ClaraTrainconfig objects.
     */
    public static ArrayList<ClaraTrainconfig> getClaraTrainconfigsByField(String xmlPath, Object value, UserI user, boolean preLoad) {
        ArrayList<ClaraTrainconfig> al = new ArrayList<>();

        try {
            // xmlPath is passed through as given and is not prefixed with SCHEMA_ELEMENT_NAME. The
            // caller must supply the full path.
            ItemCollection items = ItemSearch.GetItems(xmlPath, value, user, preLoad);
            al = BaseElement.WrapItems(items.getItems());
        } catch (Exception e) {
            logger.error("", e);
        }

        al.trimToSize();
        return al;
    }

    /**
     * Use params to restrict results.
     *
     * @param criteria  The criteria to check.
     * @param user      The user requesting the objects.
     * @param preLoad   Whether to pre-load results.
     *
     * @return ArrayList of all ClaraTrainconfig objects.
     */
    public static ArrayList<ClaraTrainconfig> getClaraTrainconfigsByField(CriteriaCollection criteria, UserI user, boolean preLoad) {
        ArrayList<ClaraTrainconfig> al = new ArrayList<>();

        try {
            ItemCollection items = ItemSearch.GetItems(criteria, user, preLoad);
            al = BaseElement.WrapItems(items.getItems());
        } catch (Exception e) {
            logger.error("", e);
        }

        al.trimToSize();
        return al;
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
     * @return The matching ClaraTrainconfig object.
     *         May be NULL if the value is not found in the database.
     */
    public static ClaraTrainconfig getClaraTrainconfigsById(Object value, UserI user, boolean preLoad) {
        try {
            // Searches on the id field. Only the first match is used, so if several items share an
            // id, all but one are ignored.
            ItemCollection items = ItemSearch.GetItems(SCHEMA_ELEMENT_NAME + "/id",
                                                       value,
                                                       user,
                                                       preLoad);

            ItemI match = items.getFirst();

            if (match != null) {
                return (ClaraTrainconfig) org.melroria.xdat.base.BaseElement.GetGeneratedItem(match);
            }

        } catch (IllegalAccessException e) {
            // A denied access is logged with the user and id, and the method falls through to
            // null. Permission failure and not-found look the same to the caller.
            StackTraceElement[] stacktrace = e.getStackTrace();
            // Guards against a missing or empty stack trace, so the log line never indexes past
            // the array.
            String location = stacktrace == null || stacktrace.length == 0 ? "Unknown (no stack trace)" : stacktrace[0].toString();
            logger.error("The user " + user.getUsername() + " was denied access to the " + SCHEMA_ELEMENT_NAME + "/id instance with ID " + value +
                         ". Occurred at: " + location + "\n" +
                         e.getMessage());
        } catch (Exception e) {
            logger.error("", e);
        }

        return null;
    }

    /**
     * Raw-typed helper. The empty list built on the first line is replaced by the result of
     * WrapItems.
     */
    public static ArrayList wrapItems(ArrayList items) {
        ArrayList al = new ArrayList();
        al = BaseElement.WrapItems(items);
        al.trimToSize();
        return al;
    }

    public static ArrayList wrapItems(ItemCollection items) {
        return wrapItems(items.getItems());
    }


    @Override
    public ArrayList<ResourceFile> getFileResources(String rootPath, boolean preventLoop){
        ArrayList<ResourceFile> _return = new ArrayList<ResourceFile>();
        boolean localLoop = preventLoop;
        localLoop = preventLoop;
            ClaraAbstractclaraconfig childAbstractclaraconfig = this.getAbstractclaraconfig();
            if (childAbstractclaraconfig!=null){
              for(ResourceFile rf: childAbstractclaraconfig.getFileResources(rootPath,localLoop)){
            	// The xpath is rewritten first, and the xdat path on the next line is built from
            	// that already-rewritten xpath.
            	rf.setXpath("abstractClaraConfig[" + childAbstractclaraconfig.getItem().getPKString() + "]" + "/" + rf.getXpath());
                rf.setXdatPath("abstractClaraConfig/" + childAbstractclaraconfig.getItem().getPKString() + "/" + rf.getXpath());
            	_return.add(rf);
              }
            }
        // preventLoop is handed to each child unchanged. localLoop is reset between children but
        // never altered.
        localLoop = preventLoop;
            ClaraParameterizedconfig childDataset = this.getDataset();
            if (childDataset!=null){
              for(ResourceFile rf: childDataset.getFileResources(rootPath,localLoop)){
            	rf.setXpath("dataset[" + childDataset.getItem().getPKString() + "]" + "/" + rf.getXpath());
                rf.setXdatPath("dataset/" + childDataset.getItem().getPKString() + "/" + rf.getXpath());
            	_return.add(rf);
              }
            }
        localLoop = preventLoop;
        return _return;
}

}
