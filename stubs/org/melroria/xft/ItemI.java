/*
 * Stand-in for the host platform's ItemI: anything that holds a stored item.
 */
package org.melroria.xft;

/**
 * Gives access to the item that holds an object's data.
 */
public interface ItemI {
    /**
     * Gets the item that holds this object's data.
     *
     * @return The item.
     */
    XFTItem getItem();
}
