/*
 * Contract that supplies scheme strings and derives a string key from a URI.
 */
package com.peltemex.annotationprocessor.annotation;

public interface UriKeyConverter {
    String[] getSchemes();
    String getKey(String uri);
}
