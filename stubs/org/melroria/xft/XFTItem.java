/*
 * Stand-in for the host platform's XFTItem: the data of one element of a data type, with its fields
 * and child items. It is stored whole (Java serialization), so a reload gives every field back with
 * its Java type.
 */
package org.melroria.xft;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;
import org.melroria.xft.exception.ElementNotFoundException;
import org.melroria.xft.exception.FieldNotFoundException;
import org.melroria.xft.security.UserI;

/**
 * An element's data. A path such as "clara:trainSession/status" and the bare name "status" name the
 * same field: only the last segment of a path counts.
 */
public class XFTItem implements ItemI, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty item of a data type.
     *
     * @param xsiType The data type, such as "clara:model".
     */
    public XFTItem(final String xsiType) {
        _xsiType = xsiType;
    }

    /**
     * Gets the class that wraps items of a data type: "clara:trainSession" is wrapped by
     * org.melroria.xdat.om.ClaraTrainsession.
     *
     * @param element The data type.
     *
     * @return The wrapping class.
     *
     * @throws ElementNotFoundException When no class wraps that data type.
     */
    public static Class<?> getElementClass(final String element) throws ElementNotFoundException {
        final String prefix = StringUtils.substringBefore(element, ":");
        final String name   = StringUtils.substringAfter(element, ":");
        try {
            return Class.forName("org.melroria.xdat.om." + StringUtils.capitalize(prefix) + StringUtils.remove(WordUtils.capitalizeFully(name, '_'), '_'));
        } catch (ClassNotFoundException e) {
            throw new ElementNotFoundException("No data type named " + element);
        }
    }

    @Override
    public XFTItem getItem() {
        return this;
    }

    /**
     * Gets the item's data type.
     *
     * @return The data type.
     */
    public String getXSIType() {
        return _xsiType;
    }

    /**
     * Gets the user that the item was created or loaded for.
     *
     * @return The user.
     */
    public UserI getUser() {
        return _user;
    }

    /**
     * Sets the user that the item works for.
     *
     * @param user The user.
     */
    public void setUser(final UserI user) {
        _user = user;
    }

    /**
     * Gets a field's value or, where no field has that name, the first child at that path.
     *
     * @param path The field's path or name.
     *
     * @return The value, the child item or null.
     */
    public Object getProperty(final String path) {
        final String name = getName(path);
        if (_fields.containsKey(name)) {
            return _fields.get(name);
        }
        final List<XFTItem> children = getChildItems(name);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * Sets a field's value.
     *
     * @param path  The field's path or name.
     * @param value The value.
     */
    public void setProperty(final String path, final Object value) {
        _fields.put(getName(path), value);
    }

    /**
     * Gets the child items at a path.
     *
     * @param path The children's path or name.
     *
     * @return The child items, in the order added.
     */
    public List<XFTItem> getChildItems(final String path) {
        return _children.getOrDefault(getName(path), new ArrayList<>());
    }

    /**
     * Adds a child item at a path.
     *
     * @param path      The child's path or name.
     * @param child     The child.
     * @param overwrite Whether the child replaces those already at the path.
     */
    public void setChild(final String path, final ItemI child, final boolean overwrite) {
        final List<XFTItem> children = _children.computeIfAbsent(getName(path), name -> new ArrayList<>());
        if (overwrite) {
            children.clear();
        }
        children.add(child.getItem());
    }

    /**
     * Removes a child item.
     *
     * @param path  The child's path or name.
     * @param index The child's position among those at the path.
     *
     * @throws FieldNotFoundException When the item has no children at the path.
     */
    public void removeChild(final String path, final int index) throws FieldNotFoundException {
        final List<XFTItem> children = _children.get(getName(path));
        if (children == null) {
            throw new FieldNotFoundException("The item of type " + _xsiType + " has no child at " + path);
        }
        children.remove(index);
    }

    /**
     * Gets the item's primary key: its ID, else a key it was given when created.
     *
     * @return The primary key.
     */
    public String getPKString() {
        final Object id = _fields.get("id");
        return id != null ? id.toString() : _key;
    }

    /**
     * Tells whether the item is of a data type or of one that extends it.
     *
     * @param element The data type.
     *
     * @return Whether the item is an instance of that data type.
     *
     * @throws ElementNotFoundException When no class wraps that data type or this item's.
     */
    public boolean instanceOf(final String element) throws ElementNotFoundException {
        return getElementClass(element).isAssignableFrom(getElementClass(_xsiType));
    }

    /**
     * Only the last segment counts, so fields named alike under different parents share one slot
     * here, unlike the host, which resolves the whole path.
     */
    private static String getName(final String path) {
        return StringUtils.substringAfterLast("/" + path, "/");
    }

    private final String                          _xsiType;
    private final String                          _key      = UUID.randomUUID().toString();
    private final Map<String, Object>             _fields   = new HashMap<>();
    private final Map<String, List<XFTItem>>      _children = new LinkedHashMap<>();
    private transient UserI                       _user;
}
