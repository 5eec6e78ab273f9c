package org.melroria.xdat.om.base.auto;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.model.ClaraTrainsessionI;
import org.melroria.xdat.model.XnatAbstractprojectassetI;
import org.melroria.xdat.om.ClaraTrainsession;
import org.melroria.xdat.om.XnatAbstractprojectasset;
import org.melroria.xft.ItemI;
import org.melroria.xft.XFTItem;
import org.melroria.xft.collections.ItemCollection;
import org.melroria.xft.exception.FieldNotFoundException;
import org.melroria.xft.search.CriteriaCollection;
import org.melroria.xft.search.ItemSearch;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.ResourceFile;

/**
 * Generated wrapper for the "clara:trainSession" element, which is a project asset. Each field
 * getter caches on first read, and each setter clears that cache so the next read is fresh.
 */
public abstract class AutoClaraTrainsession extends XnatAbstractprojectasset implements ClaraTrainsessionI {
    public static final Logger logger = Logger.getLogger(AutoClaraTrainsession.class);
    /**
     * Every setter path in this class is built from this name, for example
     * "clara:trainSession/status".
     */
    public static final String SCHEMA_ELEMENT_NAME = "clara:trainSession";

    public AutoClaraTrainsession(final ItemI item) { super(item); }

    public AutoClaraTrainsession(final UserI user) { super(user); }

    public AutoClaraTrainsession() {}

    public AutoClaraTrainsession(final Hashtable properties, final UserI user) {
        super(properties, user);
    }

    @Override
    public String getSchemaElementName() {
        return SCHEMA_ELEMENT_NAME;
    }

    //region Abstractprojectasset abstractProjectAsset
    private XnatAbstractprojectasset _Abstractprojectasset = null;

    /**
     * abstractProjectAsset.
     *
     * @return XnatAbstractprojectasset
     */
    public XnatAbstractprojectasset getAbstractprojectasset() {
        // Any lookup or cast failure returns null without logging. An absent child is looked up
        // again on every call, because only a non-null result is kept.
        try {
            if (_Abstractprojectasset == null) {
                _Abstractprojectasset = (XnatAbstractprojectasset) BaseElement.GetGeneratedItem((XFTItem) getProperty("abstractProjectAsset"));
                return _Abstractprojectasset;
            } else {
                return _Abstractprojectasset;
            }
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Sets the value for abstractProjectAsset.
     *
     * @param v Value to Set.
     * @throws Exception When something goes wrong.
     */
    public void setAbstractprojectasset(ItemI v) throws Exception {
        // The cache is cleared before the write, so a failed write still forces a fresh read on
        // the next get.
        _Abstractprojectasset = null;
        try {
            // A raw XFTItem is attached directly, and anything else is unwrapped through
            // getItem(). A null v throws here, and the exception is logged and rethrown.
            if (v instanceof XFTItem) {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/abstractProjectAsset", v, true);
            } else {
                getItem().setChild(SCHEMA_ELEMENT_NAME + "/abstractProjectAsset", v.getItem(), true);
            }
        } catch (Exception e1) {
            logger.error(e1);
            throw e1;
        }
    }


    /**
     * Typed overload for model-interface values. It casts and delegates, so attachment follows the
     * ItemI version.
     */
    public <A extends XnatAbstractprojectassetI> void setAbstractprojectasset(A item) throws Exception {
        setAbstractprojectasset((ItemI) item);
    }

    /**
     * Removes the abstractProjectAsset.
     */
    public void removeAbstractprojectasset() {
        // Clear the cache before removing, so nothing stale survives a removal that fails.
        _Abstractprojectasset =null;
        try {
            // Removes only the child at index 0. A missing field or an empty list is logged and
            // not thrown.
            getItem().removeChild(SCHEMA_ELEMENT_NAME + "/abstractProjectAsset", 0);
        } catch (FieldNotFoundException e1) {
            logger.error(e1);
        }
        catch (java.lang.IndexOutOfBoundsException e1) {
            logger.error(e1);
        }
    }
    //endregion

    private String _ModelId = null;

    /**
     * Return "model_id".
     *
     * @return String. May return null.
     */
    @Override
    public String getModelId() {
        // Getters read the short field name, and the setter writes the full path under
        // SCHEMA_ELEMENT_NAME. Errors are logged and give null.
        try {
            if (_ModelId == null) {
                _ModelId = getStringProperty("model_id");
                return _ModelId;
            }
            return _ModelId;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "model_id".
     *
     * @param v Value to Set.
     */
    @Override
    public void setModelId(final String v) {
        try {
            // The cache is cleared only after a successful write. A failure is logged and
            // swallowed, so the old cached value stays.
            setProperty(SCHEMA_ELEMENT_NAME + "/model_id", v);
            _ModelId = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * collection_id, trainConfig_id, processing_id and workflow_id are held as plain strings. No
     * referenced object is loaded from them.
     */
    private String _CollectionId = null;

    /**
     * Return "collection_id".
     *
     * @return String. May return null.
     */
    @Override
    public String getCollectionId() {
        try {
            if (_CollectionId == null) {
                _CollectionId = getStringProperty("collection_id");
                return _CollectionId;
            }
            return _CollectionId;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "collection_id".
     *
     * @param v Value to Set.
     */
    @Override
    public void setCollectionId(final String v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/collection_id", v);
            _CollectionId = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Stored as a string id. The train configuration it names is not fetched or checked here.
     */
    private String _TrainconfigId = null;

    /**
     * Return "trainConfig_id".
     *
     * @return String. May return null.
     */
    @Override
    public String getTrainconfigId() {
        try {
            if (_TrainconfigId == null) {
                _TrainconfigId = getStringProperty("trainConfig_id");
                return _TrainconfigId;
            }
            return _TrainconfigId;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "trainConfig_id".
     *
     * @param v Value to Set.
     */
    @Override
    public void setTrainconfigId(final String v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/trainConfig_id", v);
            _TrainconfigId = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * The parameters value is stored and returned as an opaque string. Its format is not parsed
     * here.
     */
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
            setProperty(SCHEMA_ELEMENT_NAME + "/parameters", v);
            _Parameters = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Read with getProperty instead of a typed getter, so the caller receives whatever object type
     * the item holds and must cast it.
     */
    private Object _Launchtime = null;

    /**
     * Return "launchTime".
     *
     * @return Object. May return null.
     */
    @Override
    public Object getLaunchtime() {
        // A null cache is re-read on every call, so a launch time that was never set costs a
        // lookup each time.
        try {
            if (_Launchtime == null) {
                _Launchtime = getProperty("launchTime");
                return _Launchtime;
            }
            return _Launchtime;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "launchTime".
     *
     * @param v Value to Set.
     */
    @Override
    public void setLaunchtime(final Object v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/launchTime", v);
            _Launchtime = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Same untyped handling as launchTime. The value is not checked against launchTime for
     * ordering.
     */
    private Object _Completiontime = null;

    /**
     * Return "completionTime".
     *
     * @return Object. May return null.
     */
    @Override
    public Object getCompletiontime() {
        try {
            if (_Completiontime == null) {
                _Completiontime = getProperty("completionTime");
                return _Completiontime;
            }
            return _Completiontime;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "completionTime".
     *
     * @param v Value to Set.
     */
    @Override
    public void setCompletiontime(final Object v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/completionTime", v);
            _Completiontime = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Free-text field. An absent value returns null, not an empty string.
     */
    private String _Notes = null;

    /**
     * Return "notes".
     *
     * @return String. May return null.
     */
    @Override
    public String getNotes() {
        try {
            if (_Notes == null) {
                _Notes = getStringProperty("notes");
                return _Notes;
            }
            return _Notes;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "notes".
     *
     * @param v Value to Set.
     */
    @Override
    public void setNotes(final String v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/notes", v);
            _Notes = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    private String _ProcessingId = null;

    /**
     * Return "processing_id".
     *
     * @return String. May return null.
     */
    @Override
    public String getProcessingId() {
        try {
            if (_ProcessingId == null) {
                _ProcessingId = getStringProperty("processing_id");
                return _ProcessingId;
            }
            return _ProcessingId;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "processing_id".
     *
     * @param v Value to Set.
     */
    @Override
    public void setProcessingId(final String v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/processing_id", v);
            _ProcessingId = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * The status value is stored as given. No set of allowed values is enforced in this class.
     */
    private String _Status = null;

    /**
     * Return "status".
     *
     * @return String. May return null.
     */
    @Override
    public String getStatus() {
        try {
            if (_Status == null) {
                _Status = getStringProperty("status");
                return _Status;
            }
            return _Status;
        } catch (Exception e1) {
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
        // Failures are logged only. A caller updating status cannot tell whether the write took
        // effect.
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/status", v);
            _Status = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    private String _WorkflowId = null;

    /**
     * Return "workflow_id".
     *
     * @return String. May return null.
     */
    @Override
    public String getWorkflowId() {
        try {
            if (_WorkflowId == null) {
                _WorkflowId = getStringProperty("workflow_id");
                return _WorkflowId;
            }
            return _WorkflowId;
        } catch (Exception e1) {
            logger.error(e1);
            return null;
        }
    }

    /**
     * Set the value of "workflow_id".
     *
     * @param v Value to Set.
     */
    @Override
    public void setWorkflowId(final String v) {
        try {
            setProperty(SCHEMA_ELEMENT_NAME + "/workflow_id", v);
            _WorkflowId = null;
        } catch (Exception e1) {
            logger.error(e1);
        }
    }

    /**
     * Gets all ClaraTrainsession objects.
     *
     * @param user     The user requesting the objects.
     * @param preLoad  Whether to pre-load results.
     *
     * @return ArrayList of all ClaraTrainsession objects.
     */
    public static ArrayList<ClaraTrainsession> getAllClaraTrainsessions(UserI user, boolean preLoad) {
        ArrayList<ClaraTrainsession> al = new ArrayList<>();

        // Any search or wrap failure is logged, and the result is an empty list, never null.
        try {
            ItemCollection items = ItemSearch.GetAllItems(SCHEMA_ELEMENT_NAME, user, preLoad);
            al = BaseElement.WrapItems(items.getItems());
        } catch (Exception e) {
            logger.error("", e);
        }

        // Trims spare capacity so the returned list holds exactly the number of results.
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
     * @return ArrayList of all ClaraTrainsession objects.
     */
    public static ArrayList<ClaraTrainsession> getClaraTrainsessionsByField(String xmlPath, Object value, UserI user, boolean preLoad) {
        ArrayList<ClaraTrainsession> al = new ArrayList<>();

        try {
            // xmlPath is used as given, so the caller must pass a full path such as
            // "clara:trainSession/status".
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
     * @return ArrayList of all ClaraTrainsession objects.
     */
    public static ArrayList<ClaraTrainsession> getClaraTrainsessionsByField(CriteriaCollection criteria, UserI user, boolean preLoad) {
        ArrayList<ClaraTrainsession> al = new ArrayList<>();

        try {
            // A failure in the criteria search is logged, and an empty list is returned.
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
     * @return The matching ClaraTrainsession object.
     *         May be NULL if the value is not found in the database.
     */
    public static ClaraTrainsession getClaraTrainsessionsById(Object value, UserI user, boolean preLoad) {
        try {
            // Looks up by the id field and keeps only the first match. Any further items with the
            // same id are dropped.
            ItemCollection items = ItemSearch.GetItems(SCHEMA_ELEMENT_NAME + "/id",
                                                       value,
                                                       user,
                                                       preLoad);

            ItemI match = items.getFirst();

            if (match != null) {
                return (ClaraTrainsession) org.melroria.xdat.base.BaseElement.GetGeneratedItem(match);
            }

        } catch (IllegalAccessException e) {
            // Access denial is logged with the user and id and then returns null, the same as
            // not-found. user must be non-null, or building this message throws.
            StackTraceElement[] stacktrace = e.getStackTrace();
            // Uses a placeholder when the exception has no stack frames, to avoid indexing an
            // empty array.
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
     * Raw-typed helper. The empty list created first is replaced by the result of WrapItems before
     * trimming.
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
            XnatAbstractprojectasset childAbstractprojectasset = this.getAbstractprojectasset();
            if (childAbstractprojectasset!=null){
              for(ResourceFile rf: childAbstractprojectasset.getFileResources(rootPath,localLoop)){
            	// The xpath is rewritten before the xdat path, and the xdat path on the next line
            	// reuses this rewritten xpath.
            	rf.setXpath("abstractProjectAsset[" + childAbstractprojectasset.getItem().getPKString() + "]" + "/" + rf.getXpath());
                rf.setXdatPath("abstractProjectAsset/" + childAbstractprojectasset.getItem().getPKString() + "/" + rf.getXpath());
            	_return.add(rf);
              }
            }
        // preventLoop reaches the child unchanged. localLoop is only reset, never modified.
        localLoop = preventLoop;
        return _return;
}

}
