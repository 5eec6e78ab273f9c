/*
 * Runs a minimal MockMvc setup with one throwing controller and the plug-in's
 * ClaraXapiRestControllerAdvice from the shared host, and checks how a ClaraException becomes an
 * HTTP response. The last path segment picks the case. A status name is copied into the
 * exception's "status" parameter. NONE leaves the parameter unset. BLANK gives a message of one
 * space with status BAD_REQUEST.
 */
package org.melroria.xnatx.plugins.clara.rest;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.melroria.framework.annotations.XapiRestController;
import org.melroria.xnatx.plugins.clara.HostTestSupport;
import org.melroria.xnatx.plugins.clara.exceptions.ClaraException;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

class ClaraXapiRestControllerAdviceTest {
    /**
     * A controller of the host's API, in the place of the host's own, that throws what it's asked to.
     */
    @XapiRestController
    @RequestMapping("/throw")
    static class ThrowingController {
        @GetMapping("/{status}")
        @ResponseBody
        public String throwException(@PathVariable final String status) {
            // BLANK uses a message of a single space, so the test can see that a blank message
            // gives an empty body.
            final ClaraException exception = new ClaraException(status.equals("BLANK") ? " " : "Failed with " + status);
            if (!status.equals("NONE")) {
                // The parameter holds an HTTP status name such as NOT_FOUND; for BLANK it is
                // BAD_REQUEST rather than the word BLANK.
                exception.setParameter("status", status.equals("BLANK") ? "BAD_REQUEST" : status);
            }
            throw exception;
        }
    }

    @Test
    void claraExceptionsBecomeResponses() throws Exception {
        // Standalone setup registers just this controller and the advice, so the status and body
        // come from the advice rather than any other host handler.
        final MockMvc mvc = MockMvcBuilders.standaloneSetup(new ThrowingController()).setControllerAdvice(HostTestSupport.host().getBean(ClaraXapiRestControllerAdvice.class)).build();
        // A named status becomes the response code, and the message is sent as UTF-8 plain text.
        mvc.perform(get("/throw/NOT_FOUND")).andExpect(status().isNotFound()).andExpect(content().contentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8))).andExpect(content().string("Failed with NOT_FOUND"));
        // With no status parameter the response falls back to 500, still with the message as the
        // body.
        mvc.perform(get("/throw/NONE")).andExpect(status().isInternalServerError()).andExpect(content().string("Failed with NONE"));
        // The one-space message yields an empty body, while the status still comes from the
        // parameter.
        mvc.perform(get("/throw/BLANK")).andExpect(status().isBadRequest()).andExpect(content().string(""));
    }
}
