/*
 * Stand-in for the sister plug-in's collection service: finds stored sets collections.
 */
package org.melroria.xnatx.plugins.collection.services;

import org.melroria.xapi.exceptions.NotFoundException;
import org.melroria.xdat.base.BaseElement;
import org.melroria.xdat.om.SetsCollection;
import org.melroria.xft.search.ItemSearch;
import org.melroria.xft.security.UserI;

/**
 * Gives access to sets collections.
 */
public class DatasetCollectionService {
    /**
     * Loads a stored collection.
     *
     * @param user The user asking.
     * @param id   The collection's ID.
     *
     * @return The collection.
     *
     * @throws NotFoundException When no collection has the ID.
     */
    public SetsCollection findById(final UserI user, final String id) throws NotFoundException {
        final SetsCollection collection;
        try {
            collection = (SetsCollection) BaseElement.GetGeneratedItem(ItemSearch.GetItems(SetsCollection.SCHEMA_ELEMENT_NAME + "/id", id, user, false).getFirst());
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't load the sets collection " + id, e);
        }
        if (collection == null) {
            throw new NotFoundException("No sets collection has the ID " + id);
        }
        return collection;
    }
}
