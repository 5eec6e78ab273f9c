/*
 * Stand-in for the host platform's event details: what an action on stored data is and why it is done.
 */
package org.melroria.xft.event;

/**
 * Describes an action on stored data.
 */
public class EventDetails {
    /**
     * Creates the description.
     *
     * @param category The event's category.
     * @param type     The event's type, or null.
     * @param action   What is done.
     * @param reason   Why it is done.
     * @param comment  A comment.
     */
    public EventDetails(final EventUtils.CATEGORY category, final EventUtils.TYPE type, final String action, final String reason, final String comment) {
        _category = category;
        _type = type;
        _action = action;
        _reason = reason;
        _comment = comment;
    }

    /**
     * Gets the event's category.
     *
     * @return The category.
     */
    public EventUtils.CATEGORY getCategory() {
        return _category;
    }

    /**
     * Gets the event's type.
     *
     * @return The type, or null.
     */
    public EventUtils.TYPE getType() {
        return _type;
    }

    /**
     * Gets what is done.
     *
     * @return The action.
     */
    public String getAction() {
        return _action;
    }

    /**
     * Gets why it is done.
     *
     * @return The reason.
     */
    public String getReason() {
        return _reason;
    }

    /**
     * Gets the comment.
     *
     * @return The comment.
     */
    public String getComment() {
        return _comment;
    }

    private final EventUtils.CATEGORY _category;
    private final EventUtils.TYPE     _type;
    private final String              _action;
    private final String              _reason;
    private final String              _comment;
}
