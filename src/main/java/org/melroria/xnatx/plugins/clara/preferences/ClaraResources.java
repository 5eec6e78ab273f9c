package org.melroria.xnatx.plugins.clara.preferences;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.springframework.stereotype.Component;

/**
 * Gives the plug-in's messages, kept in clara-messages.properties.
 */
@Component
public class ClaraResources {
    /**
     * Formats a message with its parameters, as {@link MessageFormat} does.
     *
     * @param key        The message's key.
     * @param parameters The values for the message's placeholders.
     *
     * @return The message.
     */
    public String getMessage(final String key, final Object... parameters) {
        // A missing key throws MissingResourceException; MessageFormat rules apply, so a literal
        // apostrophe must be doubled.
        return MessageFormat.format(_messages.getString(key), parameters);
    }

    /**
     * Loaded once per instance for the default locale; a missing bundle fails construction of the
     * component.
     */
    private final ResourceBundle _messages = ResourceBundle.getBundle("clara-messages");
}
