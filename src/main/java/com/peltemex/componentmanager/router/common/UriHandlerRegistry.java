package com.peltemex.componentmanager.router.common;

import androidx.annotation.NonNull;

import app.router.UriMatcher;
import app.router.UriMethodHandler;
import app.router.UriResult;

import com.peltemex.annotationprocessor.annotation.UriKeyConverter;

import routing.UriHandler;
import routing.UrlCallback;
import routing.UrlInterceptor;
import routing.WebRequest;

/**
 * The routes of a UriMatcher: the generated tables register into it, and as a handler it runs a request
 * through the route found for it (404 when there is none).
 */
public class UriHandlerRegistry extends UriHandler {

    /**
     * Holds every route; register adds to it and handleRequest looks requests up in it.
     */
    private final UriMatcher matcher;

    public UriHandlerRegistry(UriMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Adds one route a key, keys in lower case as WebView hands schemes over.
     *
     * @param interceptor class name of an interceptor for the route, or null
     * @param converter   class name of the key converter that re-keys the route, or null
     */
    public void register(String interceptor, String converter, String module, boolean enabled, String className, String methodName, String... keys) {
        // One interceptor instance is shared by all keys of this call; null means none.
        UrlInterceptor[] interceptors = interceptor == null ? null : new UrlInterceptor[]{(UrlInterceptor) newInstance(interceptor)};
        UriKeyConverter keyConverter = converter == null ? null : (UriKeyConverter) newInstance(converter);
        // Each key becomes its own route to the same target; an empty key list adds nothing.
        for (String key : keys) {
            matcher.addRoute(new UriResult(module, className, methodName, enabled, key.toLowerCase(), interceptors, keyConverter));
        }
    }

    private static Object newInstance(String className) {
        try {
            // The class needs a no-argument constructor reachable from here, or registration
            // fails.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or unbuildable class stops registration with an unchecked exception.
            throw new IllegalStateException("can not create " + className, e);
        }
    }

    @Override
    protected void handleRequest(@NonNull WebRequest request, @NonNull UrlCallback callback) {
        UriResult uriResult = matcher.findRoute(request);
        // No route: the callback gets 404 and no handler runs.
        if (uriResult == null) {
            callback.onComplete(404);
            return;
        }
        // A new handler for each request: it adds the request's interceptors to its own.
        new UriMethodHandler(uriResult).handle(request, callback);
    }
}
