/*
 * Stand-in for the host platform's preference bean annotation: a class carrying it is a Spring component.
 */
package org.melroria.prefs.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Marks a bean whose preferences are stored under one tool.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface NrgPreferenceBean {
    /**
     * The ID of the tool that the preferences are stored under.
     *
     * @return The tool ID.
     */
    String toolId();

    /**
     * The tool's readable name.
     *
     * @return The tool name.
     */
    String toolName();
}
