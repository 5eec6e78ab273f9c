/*
 * Checks that the shared host context built by HostTestSupport holds the plug-in class and each of
 * six plug-in beans, by asking the context for each type in turn. Spring's getBean by type throws
 * when no bean or more than one bean of that type is registered, so a missing or doubled bean
 * fails the test before assertNotNull is reached.
 */
package org.melroria.xnatx.plugins.clara;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.melroria.xnatx.plugins.clara.preferences.ClaraPreferencesBean;
import org.melroria.xnatx.plugins.clara.preferences.ClaraResources;
import org.melroria.xnatx.plugins.clara.rest.ClaraXapiRestControllerAdvice;
import org.melroria.xnatx.plugins.clara.services.ClaraConfigurationService;
import org.melroria.xnatx.plugins.clara.services.ClaraModelService;
import org.melroria.xnatx.plugins.clara.services.ClaraProcessingService;
import org.springframework.context.ApplicationContext;

class ClaraPluginTest {
    @Test
    void hostLoadsThePluginAndItsBeans() throws Exception {
        final ApplicationContext host = HostTestSupport.host();
        assertNotNull(host.getBean(ClaraPlugin.class));
        // The bean types are checked one at a time in a loop.
        for (final Class<?> type : new Class<?>[] {ClaraModelService.class, ClaraConfigurationService.class, ClaraProcessingService.class, ClaraResources.class, ClaraPreferencesBean.class, ClaraXapiRestControllerAdvice.class}) {
            // The type's name is the failure message, so a failing run says which bean is missing.
            assertNotNull(host.getBean(type), type.getName());
        }
    }
}
