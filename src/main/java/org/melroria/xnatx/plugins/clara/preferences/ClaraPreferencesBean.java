/*
 * Exposes a single integer setting, the default epoch count, kept by the preference service under
 * the tool declared in the class annotation and given 2000 as its declared default. The getter and
 * setter both address the setting by the same fixed key string.
 */
package org.melroria.xnatx.plugins.clara.preferences;

import org.melroria.framework.configuration.ConfigPaths;
import org.melroria.prefs.annotations.NrgPreference;
import org.melroria.prefs.annotations.NrgPreferenceBean;
import org.melroria.prefs.beans.AbstractPreferenceBean;
import org.melroria.prefs.exceptions.InvalidPreferenceName;
import org.melroria.prefs.services.NrgPreferenceService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@NrgPreferenceBean(toolId = "clara", toolName = "XNAT Clara Configuration")
public class ClaraPreferencesBean extends AbstractPreferenceBean {
    @Autowired
    public ClaraPreferencesBean(final NrgPreferenceService preferenceService, final ConfigPaths configFolderPaths) {
        super(preferenceService, configFolderPaths);
    }

    @NrgPreference(defaultValue = "2000")
    public int getDefaultEpochCount() {
        return getIntegerValue("defaultEpochCount");
    }

    public void setDefaultEpochCount(final int defaultEpochCount) {
        try {
            // The key must match the one the getter reads, or the two would address different
            // preferences; InvalidPreferenceName is caught here so callers of the setter handle no
            // checked exception.
            setIntegerValue(defaultEpochCount, "defaultEpochCount");
        } catch (InvalidPreferenceName ignored) {
            // The preference name is fixed, so the exception is ignored
        }
    }

    private static final Logger log = LoggerFactory.getLogger(ClaraPreferencesBean.class);
}
