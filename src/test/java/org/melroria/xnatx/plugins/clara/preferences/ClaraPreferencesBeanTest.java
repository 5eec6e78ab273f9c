/*
 * Takes the preferences bean from the shared host and checks three things: it starts with 2000
 * epochs, a set to 3000 reads back, and the preference service stores the value as text under tool
 * "clara" and name "defaultEpochCount".
 */
package org.melroria.xnatx.plugins.clara.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.melroria.prefs.services.NrgPreferenceService;
import org.melroria.xnatx.plugins.clara.HostTestSupport;

class ClaraPreferencesBeanTest {
    @Test
    void defaultEpochCountIsReadAndStored() throws Exception {
        final ClaraPreferencesBean preferences = HostTestSupport.host().getBean(ClaraPreferencesBean.class);
        // The 2000 check assumes no earlier test in the same run has changed this preference,
        // since the host and its schema are shared.
        assertEquals(2000, preferences.getDefaultEpochCount());
        preferences.setDefaultEpochCount(3000);
        assertEquals(3000, preferences.getDefaultEpochCount());
        // The preference service hands back the stored string, so the expected value is "3000"
        // rather than an int.
        assertEquals("3000", HostTestSupport.host().getBean(NrgPreferenceService.class).getPreferenceValue("clara", "defaultEpochCount"));
    }
}
