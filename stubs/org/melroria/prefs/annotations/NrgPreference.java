/*
 * Stand-in for the host platform's preference annotation, put on a preference bean's getters.
 */
package org.melroria.prefs.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the preference that a getter reads, named after the getter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NrgPreference {
    /**
     * The value read until one is stored.
     *
     * @return The default value.
     */
    String defaultValue();
}
