/*
 * Stand-in for the host platform's Permissions: projects are rows of xnat_projectdata, and a user
 * may read the projects that list them in xnat_projectdata_member.
 */
package org.melroria.xdat.security.helpers;

import java.util.LinkedHashMap;
import java.util.Map;

import org.melroria.xft.security.UserI;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Answers what exists and who may read it.
 */
public final class Permissions {
    private Permissions() {
    }

    /**
     * Tells whether a project exists.
     *
     * @param template The host's database template.
     * @param project  The project's ID.
     *
     * @return Whether it exists.
     */
    public static boolean verifyProjectExists(final NamedParameterJdbcTemplate template, final String project) {
        return template.queryForObject("SELECT EXISTS(SELECT 1 FROM xnat_projectdata WHERE id = :project)", new MapSqlParameterSource("project", project), Boolean.class);
    }

    /**
     * Tells whether a user may read a project.
     *
     * @param template The host's database template.
     * @param user     The user.
     * @param project  The project's ID.
     *
     * @return Whether the user is a member of the project.
     */
    public static boolean canReadProject(final JdbcTemplate template, final UserI user, final String project) {
        // Only membership grants read here; the host also grants it to site administrators and on
        // public projects.
        return template.queryForObject("SELECT EXISTS(SELECT 1 FROM xnat_projectdata_member WHERE project = ? AND username = ?)", Boolean.class, project, user.getUsername());
    }

    /**
     * Finds the experiments of a data type that are owned by or shared into a project the user may read.
     *
     * @param template The host's database template.
     * @param user     The user.
     * @param type     The data type.
     * @param action   The action the user means to take; membership of a project grants "read".
     *
     * @return Each experiment's id, label and project, by ID.
     */
    public static Map<String, Map<String, String>> getAllAccessibleExperimentsOfType(final NamedParameterJdbcTemplate template, final UserI user, final String type, final String action) {
        // The action is ignored here; the host checks each action.
        final Map<String, Map<String, String>> experiments = new LinkedHashMap<>();
        template.query("SELECT DISTINCT e.id, e.label, e.project FROM xnat_experimentdata e " +
                       "JOIN xdat_meta_element m ON e.extension = m.xdat_meta_element_id " +
                       "LEFT JOIN xnat_experimentdata_share s ON e.id = s.sharing_share_xnat_experimentda_id " +
                       "WHERE m.element_name = :type AND (e.project IN (SELECT project FROM xnat_projectdata_member WHERE username = :username) " +
                       "OR s.project IN (SELECT project FROM xnat_projectdata_member WHERE username = :username)) ORDER BY e.id",
                       new MapSqlParameterSource("type", type).addValue("username", user.getUsername()),
                       row -> {
                           experiments.put(row.getString("id"), Map.of("id", row.getString("id"), "label", row.getString("label"), "project", row.getString("project")));
                       });
        return experiments;
    }
}
