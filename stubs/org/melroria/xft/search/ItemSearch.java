/*
 * Stand-in for the host platform's ItemSearch: finds stored experiments by data type and field
 * values. An experiment matches a data type when it is of that type or of one that extends it, so
 * "xnat:experimentData" matches every experiment.
 */
package org.melroria.xft.search;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.melroria.xdat.XDAT;
import org.melroria.xft.XFTItem;
import org.melroria.xft.collections.ItemCollection;
import org.melroria.xft.security.UserI;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Searches the stored experiments.
 */
public final class ItemSearch {
    private ItemSearch() {
    }

    /**
     * Finds every experiment of a data type.
     *
     * @param elementName The data type.
     * @param user        The user searching.
     * @param preLoad     Whether to load child items too; this stand-in always loads items whole.
     *
     * @return The experiments found.
     *
     * @throws Exception When the data type is unknown or an item can't be read.
     */
    public static ItemCollection GetAllItems(final String elementName, final UserI user, final boolean preLoad) throws Exception {
        return search(elementName, Map.of(), user);
    }

    /**
     * Finds the experiments whose field has a value.
     *
     * @param xmlPath The field's path, starting with the data type searched for, such as "clara:model/id".
     * @param value   The value.
     * @param user    The user searching.
     * @param preLoad Whether to load child items too; this stand-in always loads items whole.
     *
     * @return The experiments found.
     *
     * @throws Exception When the data type is unknown or an item can't be read.
     */
    public static ItemCollection GetItems(final String xmlPath, final Object value, final UserI user, final boolean preLoad) throws Exception {
        final CriteriaCollection criteria = new CriteriaCollection();
        criteria.addClause(xmlPath, value);
        return GetItems(criteria, user, preLoad);
    }

    /**
     * Finds the experiments that have all the values of the criteria.
     *
     * @param criteria The values, whose paths start with the data type searched for.
     * @param user     The user searching.
     * @param preLoad  Whether to load child items too; this stand-in always loads items whole.
     *
     * @return The experiments found.
     *
     * @throws Exception When the data type is unknown or an item can't be read.
     */
    public static ItemCollection GetItems(final CriteriaCollection criteria, final UserI user, final boolean preLoad) throws Exception {
        final String elementName = StringUtils.substringBefore(criteria.getClauses().keySet().iterator().next(), "/");
        return search(elementName, criteria.getClauses(), user);
    }

    private static ItemCollection search(final String elementName, final Map<String, Object> clauses, final UserI user) throws Exception {
        final Object id = clauses.entrySet().stream().filter(clause -> StringUtils.endsWith(clause.getKey(), "/id")).map(Map.Entry::getValue).findFirst().orElse(null);
        final List<byte[]> rows = id != null
                                  ? XDAT.getNamedParameterJdbcTemplate().queryForList("SELECT item FROM xnat_experimentdata WHERE id = :id", new MapSqlParameterSource("id", id), byte[].class)
                                  : XDAT.getNamedParameterJdbcTemplate().queryForList("SELECT item FROM xnat_experimentdata ORDER BY id", new MapSqlParameterSource(), byte[].class);
        final List<XFTItem> items = new ArrayList<>();
        for (final byte[] row : rows) {
            try (final ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(row))) {
                final XFTItem item = (XFTItem) input.readObject();
                item.setUser(user);
                if (item.instanceOf(elementName) && clauses.entrySet().stream().allMatch(clause -> Objects.equals(item.getProperty(clause.getKey()), clause.getValue()))) {
                    items.add(item);
                }
            }
        }
        return new ItemCollection(items);
    }
}
