/*
 * Stand-in for the host platform's AbstractParameterizedWorker.
 */
package org.melroria.framework.generics;

import org.springframework.core.GenericTypeResolver;

/**
 * Base for classes that work on one type, given as the subclass's type argument.
 *
 * @param <T> The type worked on.
 */
public abstract class AbstractParameterizedWorker<T> {
    @SuppressWarnings("unchecked")
    protected AbstractParameterizedWorker() {
        _parameterizedType = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractParameterizedWorker.class);
    }

    /**
     * Gets the type argument as the subclass resolves it.
     *
     * @return The class of T.
     */
    public Class<T> getParameterizedType() {
        return _parameterizedType;
    }

    private final Class<T> _parameterizedType;
}
