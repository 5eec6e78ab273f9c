/*
 * Stand-in for the host platform's XDAT: the host's static handles, which HostConfig sets when the
 * host starts, and the current thread's user, which the host sets for each request.
 */
package org.melroria.xdat;

import java.io.Serializable;
import java.nio.file.Path;

import org.melroria.framework.services.SerializerService;
import org.melroria.xft.security.UserI;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

/**
 * Gives access to the host's services.
 */
public final class XDAT {
    private XDAT() {
    }

    /**
     * Gets the user of the current thread.
     *
     * @return The user, or null when none is signed in.
     */
    public static UserI getUserDetails() {
        return USER.get();
    }

    /**
     * Sets the user of the current thread, as the host does for each request.
     *
     * @param user The user.
     */
    public static void setUserDetails(final UserI user) {
        USER.set(user);
    }

    /**
     * Sends a request to the host's queue for requests of its type, named after its class.
     *
     * @param request The request.
     */
    public static void sendJmsRequest(final Serializable request) {
        jmsTemplate.convertAndSend(request.getClass().getSimpleName(), request);
    }

    /**
     * Gets the host's database template.
     *
     * @return The template.
     */
    public static NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
        return template;
    }

    /**
     * Gets the host's JSON serializer.
     *
     * @return The serializer.
     */
    public static SerializerService getSerializerService() {
        return serializer;
    }

    /**
     * Gets the site ID, which starts every experiment ID.
     *
     * @return The site ID.
     */
    public static String getSiteId() {
        return siteId;
    }

    /**
     * Gets the archive folder, where the files of experiments lie.
     *
     * @return The archive folder.
     */
    public static Path getArchivePath() {
        return archivePath;
    }

    private static final ThreadLocal<UserI> USER = new ThreadLocal<>();

    static NamedParameterJdbcTemplate template;
    static JmsTemplate                jmsTemplate;
    static SerializerService          serializer;
    static String                     siteId;
    static Path                       archivePath;
}
