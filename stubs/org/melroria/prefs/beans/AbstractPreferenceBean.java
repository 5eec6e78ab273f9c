/*
 * Stand-in for the host platform's base for preference beans.
 */
package org.melroria.prefs.beans;

import java.beans.Introspector;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.melroria.framework.configuration.ConfigPaths;
import org.melroria.prefs.annotations.NrgPreference;
import org.melroria.prefs.annotations.NrgPreferenceBean;
import org.melroria.prefs.exceptions.InvalidPreferenceName;
import org.melroria.prefs.services.NrgPreferenceService;

/**
 * Reads and stores the preferences that a subclass declares with {@link NrgPreference} getters,
 * under the tool ID of its {@link NrgPreferenceBean} annotation.
 */
public abstract class AbstractPreferenceBean {
    /**
     * Creates the bean.
     *
     * @param preferenceService The service that stores the values.
     * @param configFolderPaths The host's configuration folders; this stand-in reads no files from them.
     */
    protected AbstractPreferenceBean(final NrgPreferenceService preferenceService, final ConfigPaths configFolderPaths) {
        _preferenceService = preferenceService;
        _toolId = getClass().getAnnotation(NrgPreferenceBean.class).toolId();
    }

    /**
     * Gets the stored value of a preference, else the default of its getter.
     *
     * @param name The preference name.
     *
     * @return The value.
     */
    protected Integer getIntegerValue(final String name) {
        final String value = _preferenceService.getPreferenceValue(_toolId, name);
        return Integer.valueOf(value != null ? value : findPreference(name).map(NrgPreference::defaultValue).orElse(null));
    }

    /**
     * Stores the value of a preference.
     *
     * @param value The value.
     * @param name  The preference name.
     *
     * @throws InvalidPreferenceName When no getter declares that name.
     */
    protected void setIntegerValue(final Integer value, final String name) throws InvalidPreferenceName {
        if (findPreference(name).isEmpty()) {
            throw new InvalidPreferenceName("The preference " + name + " isn't declared by tool " + _toolId);
        }
        _preferenceService.setPreferenceValue(_toolId, name, String.valueOf(value));
    }

    private Optional<NrgPreference> findPreference(final String name) {
        return Arrays.stream(getClass().getMethods())
                     .filter(method -> method.isAnnotationPresent(NrgPreference.class))
                     .filter(method -> StringUtils.equals(name, Introspector.decapitalize(StringUtils.removeStart(StringUtils.removeStart(method.getName(), "is"), "get"))))
                     .map(method -> method.getAnnotation(NrgPreference.class))
                     .findFirst();
    }

    private final NrgPreferenceService _preferenceService;
    private final String               _toolId;
}
