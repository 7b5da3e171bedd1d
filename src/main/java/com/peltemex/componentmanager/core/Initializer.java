package com.peltemex.componentmanager.core;

/**
 * Fills the given target, e.g. a generated route table filling a UriHandlerRegistry.
 */
public interface Initializer<T> {

    /**
     * Adds to the given object rather than returning a result.
     */
    void init(T target);
}
