/*
 * Stand-in for the host platform's BaseElement: the base of the classes that wrap an item of one
 * data type.
 */
package org.melroria.xdat.base;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.melroria.xft.ItemI;
import org.melroria.xft.XFTItem;
import org.melroria.xft.security.UserI;
import org.melroria.xft.utils.ResourceFile;

/**
 * Wraps an item and reads and writes its fields.
 */
public abstract class BaseElement implements ItemI {
    protected BaseElement() {
        _item = new XFTItem(getSchemaElementName());
    }

    protected BaseElement(final UserI user) {
        this();
        _item.setUser(user);
    }

    protected BaseElement(final ItemI item) {
        _item = item.getItem();
    }

    protected BaseElement(final Hashtable<String, ?> properties, final UserI user) {
        this(user);
        properties.forEach(_item::setProperty);
    }

    /**
     * Wraps an item in the class of its data type.
     *
     * @param item The item.
     *
     * @return The wrapped item, or null for no item.
     *
     * @throws Exception When no class wraps the item's data type.
     */
    public static BaseElement GetGeneratedItem(final ItemI item) throws Exception {
        return item == null ? null : (BaseElement) XFTItem.getElementClass(item.getItem().getXSIType()).getConstructor(ItemI.class).newInstance(item);
    }

    /**
     * Wraps items in the classes of their data types.
     *
     * @param items The items.
     * @param <T>   The wrapping class.
     *
     * @return The wrapped items.
     *
     * @throws IllegalArgumentException When no class wraps an item's data type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ItemI> ArrayList<T> WrapItems(final List<? extends ItemI> items) {
        final ArrayList<T> wrapped = new ArrayList<>();
        for (final ItemI item : items) {
            try {
                wrapped.add((T) GetGeneratedItem(item));
            } catch (Exception e) {
                throw new IllegalArgumentException("Couldn't wrap an item of type " + item.getItem().getXSIType(), e);
            }
        }
        return wrapped;
    }

    /**
     * Gets the name of the data type that this class wraps.
     *
     * @return The data type.
     */
    public abstract String getSchemaElementName();

    @Override
    public XFTItem getItem() {
        return _item;
    }

    /**
     * Gets the data type of the wrapped item.
     *
     * @return The data type.
     */
    public String getXSIType() {
        return _item.getXSIType();
    }

    /**
     * Gets a field's value or child item.
     *
     * @param name The field's path or name.
     *
     * @return The value.
     *
     * @throws Exception Never in this stand-in; the host throws for an unknown field.
     */
    public Object getProperty(final String name) throws Exception {
        return _item.getProperty(name);
    }

    /**
     * Gets a field's value as text.
     *
     * @param name The field's path or name.
     *
     * @return The text, or null.
     *
     * @throws Exception Never in this stand-in; the host throws for an unknown field.
     */
    public String getStringProperty(final String name) throws Exception {
        final Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    /**
     * Gets a field's value as an integer.
     *
     * @param name The field's path or name.
     *
     * @return The integer, or null.
     *
     * @throws Exception When the value isn't an integer.
     */
    public Integer getIntegerProperty(final String name) throws Exception {
        final Object value = getProperty(name);
        return value == null || value instanceof Integer ? (Integer) value : Integer.valueOf(value.toString());
    }

    /**
     * Sets a field's value.
     *
     * @param name  The field's path or name.
     * @param value The value.
     *
     * @throws Exception Never in this stand-in; the host throws for an unknown field.
     */
    public void setProperty(final String name, final Object value) throws Exception {
        _item.setProperty(name, value);
    }

    /**
     * Lists the files of the resource catalogs that this element holds.
     *
     * @param rootPath    The archive path that relative catalog URIs start from.
     * @param preventLoop Whether to keep from following references back to this element.
     *
     * @return One entry for each file.
     */
    public ArrayList<ResourceFile> getFileResources(final String rootPath, final boolean preventLoop) {
        final ArrayList<ResourceFile> resources = new ArrayList<>();
        for (final XFTItem catalog : _item.getChildItems("resource")) {
            final File[] files = Paths.get(StringUtils.defaultString(rootPath)).resolve((String) catalog.getProperty("URI")).toFile().listFiles(File::isFile);
            for (final File file : files != null ? files : new File[0]) {
                final ResourceFile resource = new ResourceFile(file);
                resource.setXpath("resources/resource[" + catalog.getPKString() + "]/" + file.getName());
                resources.add(resource);
            }
        }
        return resources;
    }

    private final XFTItem _item;
}
