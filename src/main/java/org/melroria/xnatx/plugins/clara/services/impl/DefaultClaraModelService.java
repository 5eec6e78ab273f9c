/*
 * Manages ClaraModel experiments as a Spring service built on the shared management base class.
 * Creation marks the model "New" and saves it with the type-checked experiment save. Overloads
 * taking a project and label first build a fresh model with a generated ID. Overloads taking
 * resource streams save first, attach the streams as model data through setModelData, then re-read
 * the model so the returned copy includes them. Look-ups and deletes by project and ID-or-label
 * resolve to an experiment ID before loading.
 */
package org.melroria.xnatx.plugins.clara.services.impl;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.melroria.framework.services.SerializerService;
import org.melroria.xapi.exceptions.InsufficientPrivilegesException;
import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xdat.om.ClaraModel;
import org.melroria.xdat.om.XnatResourcecatalog;
import org.melroria.xdat.services.cache.UserDataCache;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.SaveItemHelper;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.melroria.xnatx.plugins.clara.preferences.ClaraResources;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.springframework.core.io.InputStreamSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@SuppressWarnings("unchecked")
@Service
@Slf4j
public class DefaultClaraModelService extends AbstractManagementService<ClaraModel> implements ClaraModelService {
    /**
     * The template and resources go to the base class, whose constructor derives its type-filtered
     * queries from ClaraModel's schema element name.
     */
    public DefaultClaraModelService(final SerializerService serializer, final UserDataCache cache, final NamedParameterJdbcTemplate template, final ClaraResources resources) {
        super(template, resources);
        _serializer = serializer;
        _cache = cache;
    }

    @Nonnull
    @Override
    public ClaraModel createClaraModel(final UserI user, final ClaraModel model) {
        // Any status the caller set is overwritten before the save.
        model.setStatus("New");
        return saveExperiment(user, model);
    }

    @Nonnull
    @Override
    public ClaraModel createClaraModel(final UserI user, final String project, final String label) {
        return createClaraModel(user, populateNewClaraModel(user, project, label));
    }

    @Nonnull
    @Override
    public ClaraModel createClaraModel(final UserI user, final ClaraModel model, final Map<String, ? extends InputStreamSource> references) {
        // The save must come first so the model has a stored ID before resources are attached to
        // it. The final re-read returns the model as it stands after the catalog was written.
        final ClaraModel created = createClaraModel(user, model);
        final XnatResourcecatalog catalog = created.setModelData(user, references);
        log.info("Created new Clara model object {} along with model resources in catalog {}: {}", created.getId(), catalog.getUri(), StringUtils.join(references.keySet(), ", "));
        try {
            return retrieveClaraModel(user, created.getId());
        } catch (NotFoundException e) {
            throw new ClaraException(e, "Just created a new Clara model with ID " + created.getId() + " but now I'm getting not found. Weird.");
        }
    }

    @Nonnull
    @Override
    public ClaraModel createClaraModel(final UserI user, final String project, final String label, final Map<String, ? extends InputStreamSource> references) {
        return createClaraModel(user, populateNewClaraModel(user, project, label), references);
    }

    @Nonnull
    @Override
    public Map<String, String> retrieveClaraModels(final UserI user, final String project) throws NotFoundException, InsufficientPrivilegesException {
        return getObjectsInProject(user, project);
    }

    @Nonnull
    @Override
    public ClaraModel retrieveClaraModel(final UserI user, final String modelId) throws NotFoundException {
        return retrieveExperiment(user, modelId);
    }

    @Nonnull
    @Override
    public ClaraModel retrieveClaraModel(@Nonnull final UserI user, @Nullable final String project, @Nonnull final String idOrLabel) throws NotFoundException {
        // A null or blank project makes idOrLabel be treated as a plain ID. Either way
        // retrieveExperiment rejects objects of another data type.
        return retrieveClaraModel(user, resolveIdOrLabelInProject(project, idOrLabel));
    }

    @Nonnull
    @Override
    public ClaraModel updateClaraModel(final UserI user, final ClaraModel model) {
        // Routes through createClaraModel, so the saved model's status is set to "New" exactly as
        // on creation.
        return createClaraModel(user, model);
    }

    @Nonnull
    @Override
    public ClaraModel updateClaraModel(final UserI user, final ClaraModel model, final Map<String, ? extends InputStreamSource> references) {
        // Unlike the single-argument update, this saves through saveExperiment directly and leaves
        // the model's status as given.
        final ClaraModel updated = saveExperiment(user, model);
        final XnatResourcecatalog catalog = updated.setModelData(user, references);
        log.info("Updated Clara model object {} along with model resources in catalog {}: {}", updated.getId(), catalog.getUri(), StringUtils.join(references.keySet(), ", "));
        try {
            return retrieveClaraModel(user, updated.getId());
        } catch (NotFoundException e) {
            throw new ClaraException(e, "Just updated an existing Clara model with ID " + updated.getId() + " but now I'm getting not found. Weird.");
        }
    }

    @Nonnull
    @Override
    public ClaraModel updateClaraModel(final UserI user, final String modelId, final Map<String, ? extends InputStreamSource> references) throws NotFoundException {
        return updateClaraModel(user, retrieveExperiment(user, modelId), references);
    }

    @Nonnull
    @Override
    public ClaraModel updateClaraModel(final UserI user, final String project, final String label, final Map<String, ? extends InputStreamSource> references) throws NotFoundException {
        return updateClaraModel(user, retrieveExperiment(user, resolveIdOrLabelInProject(project, label)), references);
    }

    @Override
    public void deleteClaraModel(final UserI user, final String modelId) throws NotFoundException {
        // Passing a null project makes resolution treat modelId purely as an experiment ID.
        deleteClaraModel(user, null, modelId);
    }

    @Override
    public void deleteClaraModel(final UserI user, final String project, final String idOrLabel) throws NotFoundException {
        // Resolution and the type check happen before deletion, so unknown or wrong-type objects
        // fail with NotFoundException. Only failures of the delete itself are wrapped in
        // ClaraException.
        final ClaraModel model = retrieveClaraModel(user, project, idOrLabel);
        try {
            SaveItemHelper.authorizedDelete(model.getItem(), user, EventUtils.DEFAULT_EVENT(user, "Deleted Clara model for project " + project));
        } catch (Exception e) {
            throw new ClaraException(user, e, getMessage("error.unknown", user.getUsername() + " deleting Clara model " + idOrLabel + " in project " + project));
        }
    }

    @Nonnull
    @Override
    protected ClaraModel retrieveClaraObject(final UserI user, final String id) throws NotFoundException {
        // The base class uses this for its re-read after saveClaraObject and for
        // deleteClaraObject.
        final ClaraModel claraModel = ClaraModel.getClaraModelsById(id, user, false);
        if (claraModel == null) {
            throw new NotFoundException("Could not find Clara model with ID " + id);
        }
        return claraModel;
    }

    @Nonnull
    private ClaraModel populateNewClaraModel(final UserI user, final String project, final String label) {
        final ClaraModel model = new ClaraModel();
        // Assigning the ID here means saveExperiment keeps it instead of generating another one.
        model.setId(getNewExperimentId());
        model.setUser(user);
        model.setProject(project);
        model.setLabel(label);
        return model;
    }

    private SerializerService getSerializer() {
        return _serializer;
    }

    private UserDataCache getCache() {
        return _cache;
    }

    private final SerializerService _serializer;
    private final UserDataCache     _cache;
}
