/*
 * Stand-in for the host platform's plug-in annotation.
 */
package org.melroria.framework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the class that the host loads to start a plug-in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface XnatPlugin {
    /**
     * The plug-in's ID.
     *
     * @return The ID.
     */
    String value();

    /**
     * The plug-in's readable name.
     *
     * @return The name.
     */
    String name();
}
