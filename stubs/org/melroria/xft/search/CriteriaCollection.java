/*
 * Stand-in for the host platform's CriteriaCollection: the field values that a search must match.
 */
package org.melroria.xft.search;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field values that found items must all have, each named by a path such as "clara:model/status".
 */
public class CriteriaCollection {
    /**
     * Adds a value that found items must have.
     *
     * @param xmlPath The field's path, starting with the data type searched for.
     * @param value   The value.
     */
    public void addClause(final String xmlPath, final Object value) {
        _clauses.put(xmlPath, value);
    }

    /**
     * Gets the values that found items must have.
     *
     * @return The values by path.
     */
    public Map<String, Object> getClauses() {
        return _clauses;
    }

    private final Map<String, Object> _clauses = new LinkedHashMap<>();
}
