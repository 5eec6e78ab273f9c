/*
 * Stand-in for the host platform's EventUtils: makes the descriptions of actions on stored data.
 */
package org.melroria.xft.event;

import org.melroria.xft.security.UserI;

/**
 * Makes event descriptions.
 */
public final class EventUtils {
    /**
     * The categories of events.
     */
    public enum CATEGORY {
        DATA
    }

    /**
     * The types of events.
     */
    public enum TYPE {
        PROCESS
    }

    private EventUtils() {
    }

    /**
     * Describes a change to data that a user makes.
     *
     * @param user    The user.
     * @param message What is done.
     *
     * @return The description.
     */
    public static EventDetails DEFAULT_EVENT(final UserI user, final String message) {
        return new EventDetails(CATEGORY.DATA, null, message, null, "by " + user.getUsername());
    }

    /**
     * Describes an event.
     *
     * @param category The event's category.
     * @param type     The event's type.
     * @param action   What is done.
     * @param reason   Why it is done.
     * @param comment  A comment.
     *
     * @return The description.
     */
    public static EventDetails newEventInstance(final CATEGORY category, final TYPE type, final String action, final String reason, final String comment) {
        return new EventDetails(category, type, action, reason, comment);
    }
}
