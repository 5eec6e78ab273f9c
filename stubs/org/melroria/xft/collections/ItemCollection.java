/*
 * Stand-in for the host platform's ItemCollection: the items a search found.
 */
package org.melroria.xft.collections;

import java.util.ArrayList;
import java.util.List;

import org.melroria.xft.ItemI;

/**
 * The items found by a search, in order.
 */
public class ItemCollection {
    /**
     * Creates the collection.
     *
     * @param items The items found.
     */
    public ItemCollection(final List<? extends ItemI> items) {
        _items = new ArrayList<>(items);
    }

    /**
     * Gets the items.
     *
     * @return The items.
     */
    public ArrayList<ItemI> getItems() {
        return _items;
    }

    /**
     * Gets the first item.
     *
     * @return The first item, or null when none was found.
     */
    public ItemI getFirst() {
        return _items.isEmpty() ? null : _items.get(0);
    }

    private final ArrayList<ItemI> _items;
}
