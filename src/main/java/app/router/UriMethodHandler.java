/*
 * Runs a route entry as a request handler by calling the entry's static method reflectively with
 * the request, and dispatches the returned value as an Intent when there is one. Interceptors come
 * from the entry at construction and from a request parameter when interceptors are loaded. The
 * outcome is reported to the callback as an HTTP-like status code.
 */
package app.router;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import dispatch.IntentDispatcher;
import logging.Logger2;
import routing.UrlCallback;
import routing.UriHandler;
import routing.UrlInterceptor;
import routing.WebRequest;

/**
 * 触发 {@link UriResult#className} 类中的 {@link UriResult#methodName} 静态方法。
 * 方法返回 {@link Intent} 时分发该 {@link Intent}。
 */
public class UriMethodHandler extends UriHandler {

    /**
     * 路由信息
     */
    final UriResult routeInfo;

    public UriMethodHandler(UriResult routeInfo) {
        this.routeInfo = routeInfo;

        UrlInterceptor[] interceptors = routeInfo.interceptors;

        if (interceptors != null && interceptors.length > 0) {
            addInterceptors(interceptors);
        }

    }

    @Override
    protected boolean loadInterceptors(@NonNull WebRequest request) {
        // Interceptors stored in the request under this key are added alongside the route's own;
        // the method always returns true.
        UrlInterceptor[] startedInterceptors = request.getParam(UrlInterceptor[].class, "com.app.core.module.router.started_interceptor");
        if (startedInterceptors != null) {
            addInterceptors(startedInterceptors);
        }
        return true;
    }

    @Override
    protected void handleRequest(@NonNull WebRequest request, @NonNull UrlCallback callback) {

        if (!routeInfo.enabled) {
            callback.onComplete(403);
            return;
        }

        // The 405 short-cut applies only when there is a callback; without one, empty names fall
        // through to reflection.
        if (((TextUtils.isEmpty(routeInfo.className) || TextUtils.isEmpty(routeInfo.methodName) || TextUtils.isEmpty(routeInfo.key)) && (null != callback))) {
            callback.onComplete(405);
            return;
        }

        try {

            Class<?> classType = Class.forName(routeInfo.className);

            // Only a method declared in that exact class with a single WebRequest parameter is
            // found, and invoking it with a null receiver requires it to be static.
            Method method = classType.getDeclaredMethod(routeInfo.methodName, WebRequest.class);

            Object value = method.invoke(null, request);

            int code;

            // A non-null return is cast to Intent and the dispatcher's code is reported; a null
            // return counts as success with 200.
            if (null != value) {

                IntentDispatcher.instance.setSilent(false);

                code = IntentDispatcher.instance.dispatch(request, (Intent) value);

            } else {

                code = 200;

            }

            if (callback != null) {
                callback.onComplete(code);
            }

        } catch (IllegalAccessException e) {

            Logger2.debug("UriMethodHandler", e.getMessage());

            if (null != callback) {
                callback.onComplete(500);
            }

        } catch (InvocationTargetException e) {

            Logger2.debug("UriMethodHandler", e.getMessage());

            if (null != callback) {
                callback.onComplete(500);
            }

        } catch (ClassNotFoundException e) {

            // A missing class or method maps to 404, while the access and invocation failures
            // above map to 500.
            Logger2.debug("UriMethodHandler", e.getMessage());

            if (null != callback) {
                callback.onComplete(404);
            }

        } catch (NoSuchMethodException e) {

            Logger2.debug("UriMethodHandler", e.getMessage());

            if (null != callback) {
                callback.onComplete(404);
            }
        }

    }

}
