/*
 * Stand-in for the host platform's SaveItemHelper: stores experiments in PostgreSQL. The row of
 * xnat_experimentdata holds the experiment's ID, label, project, status, data type (a row of
 * xdat_meta_element) and the whole item; its shares are rows of xnat_experimentdata_share.
 */
package org.melroria.xft.utils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;
import org.melroria.action.ClientException;
import org.melroria.xdat.XDAT;
import org.melroria.xft.ItemI;
import org.melroria.xft.XFTItem;
import org.melroria.xft.event.EventDetails;
import org.melroria.xft.security.UserI;
import org.restlet.data.Status;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * Saves and deletes experiments.
 */
@Slf4j
public final class SaveItemHelper {
    private SaveItemHelper() {
    }

    /**
     * Saves an experiment, with its shares and its whole item.
     *
     * @param item               The experiment.
     * @param user               The user saving it.
     * @param overrideSecurity   Whether to skip the host's security checks; this stand-in makes none.
     * @param quarantine         Whether to quarantine the experiment; this stand-in keeps no quarantine.
     * @param overrideQuarantine Whether to lift a quarantine; this stand-in keeps no quarantine.
     * @param allowItemRemoval   Whether child items absent from the item are removed; this stand-in always stores the item whole.
     * @param event              The event that the save belongs to.
     *
     * @throws Exception When another experiment in the project has the label (a {@link ClientException} with
     *                   {@link Status#CLIENT_ERROR_CONFLICT}), or the item can't be stored.
     */
    public static void authorizedSave(final ItemI item, final UserI user, final boolean overrideSecurity, final boolean quarantine, final boolean overrideQuarantine, final boolean allowItemRemoval, final EventDetails event) throws Exception {
        final XFTItem                    xftItem  = item.getItem();
        final NamedParameterJdbcTemplate template = XDAT.getNamedParameterJdbcTemplate();
        final MapSqlParameterSource parameters = new MapSqlParameterSource("id", xftItem.getProperty("id")).addValue("label", xftItem.getProperty("label"))
                                                                                                           .addValue("project", xftItem.getProperty("project")).addValue("status", xftItem.getProperty("status"))
                                                                                                           .addValue("type", xftItem.getXSIType());
        if (template.queryForObject("SELECT EXISTS(SELECT 1 FROM xnat_experimentdata WHERE project = :project AND label = :label AND id <> :id)", parameters, Boolean.class)) {
            throw new ClientException(Status.CLIENT_ERROR_CONFLICT, "Another experiment in project " + parameters.getValue("project") + " has the label " + parameters.getValue("label"));
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (final ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(xftItem);
        }
        parameters.addValue("item", bytes.toByteArray());
        template.update("INSERT INTO xdat_meta_element (element_name) VALUES (:type) ON CONFLICT (element_name) DO NOTHING", parameters);
        template.update("INSERT INTO xnat_experimentdata (id, label, project, status, extension, item) " +
                        "VALUES (:id, :label, :project, :status, (SELECT xdat_meta_element_id FROM xdat_meta_element WHERE element_name = :type), :item) " +
                        "ON CONFLICT (id) DO UPDATE SET label = EXCLUDED.label, project = EXCLUDED.project, status = EXCLUDED.status, extension = EXCLUDED.extension, item = EXCLUDED.item", parameters);
        template.update("DELETE FROM xnat_experimentdata_share WHERE sharing_share_xnat_experimentda_id = :id", parameters);
        for (final XFTItem share : xftItem.getChildItems("share")) {
            template.update("INSERT INTO xnat_experimentdata_share (sharing_share_xnat_experimentda_id, project, label) VALUES (:id, :project, :label)",
                            new MapSqlParameterSource("id", parameters.getValue("id")).addValue("project", share.getProperty("project")).addValue("label", share.getProperty("label")));
        }
        log.debug("Saved {} {} for user {}: {}", xftItem.getXSIType(), parameters.getValue("id"), user.getUsername(), event.getAction());
    }

    /**
     * Deletes an experiment, with its shares and its folder in the archive.
     *
     * @param item  The experiment's item.
     * @param user  The user deleting it.
     * @param event The event that the deletion belongs to.
     *
     * @throws Exception When the experiment can't be deleted.
     */
    public static void authorizedDelete(final XFTItem item, final UserI user, final EventDetails event) throws Exception {
        XDAT.getNamedParameterJdbcTemplate().update("DELETE FROM xnat_experimentdata WHERE id = :id", new MapSqlParameterSource("id", item.getProperty("id")));
        final Path folder = XDAT.getArchivePath().resolve(String.valueOf(item.getProperty("project"))).resolve(String.valueOf(item.getProperty("id")));
        FileSystemUtils.deleteRecursively(folder);
        log.debug("Deleted {} {} for user {}: {}", item.getXSIType(), item.getProperty("id"), user.getUsername(), event.getAction());
    }
}
