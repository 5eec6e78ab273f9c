/*
 * Stand-in for the host platform's preference service: values stored in PostgreSQL by tool ID and name.
 */
package org.melroria.prefs.services;

import java.util.List;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stores and reads preference values.
 */
public class NrgPreferenceService {
    /**
     * Creates the service.
     *
     * @param template The host's database template.
     */
    public NrgPreferenceService(final NamedParameterJdbcTemplate template) {
        _template = template;
    }

    /**
     * Gets a stored value.
     *
     * @param toolId The tool ID.
     * @param name   The preference name.
     *
     * @return The stored value, or null when none is stored.
     */
    public String getPreferenceValue(final String toolId, final String name) {
        final List<String> values = _template.queryForList("SELECT value FROM xhbm_preference WHERE tool_id = :toolId AND name = :name", parameters(toolId, name), String.class);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Stores a value.
     *
     * @param toolId The tool ID.
     * @param name   The preference name.
     * @param value  The value to store.
     */
    public void setPreferenceValue(final String toolId, final String name, final String value) {
        _template.update("INSERT INTO xhbm_preference (tool_id, name, value) VALUES (:toolId, :name, :value) ON CONFLICT (tool_id, name) DO UPDATE SET value = EXCLUDED.value", parameters(toolId, name).addValue("value", value));
    }

    private static MapSqlParameterSource parameters(final String toolId, final String name) {
        return new MapSqlParameterSource("toolId", toolId).addValue("name", name);
    }

    private final NamedParameterJdbcTemplate _template;
}
