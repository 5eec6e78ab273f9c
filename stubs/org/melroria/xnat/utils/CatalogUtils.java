/*
 * Stand-in for the host platform's catalog handling: a resource catalog's files lie in a folder of
 * its own, <archive>/<project>/<experiment ID>/<catalog label>.
 */
package org.melroria.xnat.utils;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.melroria.xdat.XDAT;
import org.melroria.xdat.om.XnatExperimentdata;
import org.melroria.xdat.om.XnatResourcecatalog;
import org.melroria.xft.event.EventUtils;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.SaveItemHelper;
import org.springframework.core.io.InputStreamSource;

/**
 * Stores files in the resource catalogs of experiments.
 */
public final class CatalogUtils {
    private CatalogUtils() {
    }

    /**
     * Stores files in an experiment's catalog, which is made and added to the experiment when it has
     * none with that label, and saves the experiment. A file replaces one of the same name.
     *
     * @param user       The user storing the files.
     * @param experiment The experiment.
     * @param label      The catalog's label.
     * @param files      The files by name.
     *
     * @return The catalog.
     *
     * @throws Exception When a file can't be written or the experiment can't be saved.
     */
    public static XnatResourcecatalog storeFiles(final UserI user, final XnatExperimentdata experiment, final String label, final Map<String, ? extends InputStreamSource> files) throws Exception {
        XnatResourcecatalog catalog = experiment.getResources_resource().stream().filter(resource -> StringUtils.equals(label, resource.getLabel())).findFirst().orElse(null);
        if (catalog == null) {
            catalog = new XnatResourcecatalog(user);
            catalog.setLabel(label);
            catalog.setUri(XDAT.getArchivePath().resolve(experiment.getProject()).resolve(experiment.getId()).resolve(label).toAbsolutePath().toString());
            experiment.addResources_resource(catalog);
        }
        final Path folder = Files.createDirectories(Path.of(catalog.getUri()));
        for (final Map.Entry<String, ? extends InputStreamSource> file : files.entrySet()) {
            try (final InputStream input = file.getValue().getInputStream()) {
                Files.copy(input, folder.resolve(file.getKey()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        SaveItemHelper.authorizedSave(experiment, user, false, false, false, true, EventUtils.DEFAULT_EVENT(user, "Stored " + files.size() + " files in catalog " + label));
        return catalog;
    }
}
