/*
 * Routes a request through a new UriHandlerRegistry built on the shared UriMatcher, then tells the
 * request's RouteListener how it ended. The other open and page methods all lead to
 * open(WebRequest), and a bare URL is wrapped in a WebPage first.
 */
package routing;

import android.content.Context;

import androidx.annotation.NonNull;

import app.router.UriMatcher;

import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

/**
 * Opens a request through its route and tells the request's listener the result: 200 is success, any
 * other code (404 when no route takes it) an error.
 */
public class WebPageManager {

    public static void open(@NonNull final WebRequest request) {
        new UriHandlerRegistry(UriMatcher.getInstance()).handle(request, new UrlCallback() {
            @Override
            public void onNext() {
                // Reaching onNext here means no handler took the request, so it ends as 404.
                onComplete(404);
            }

            @Override
            public void onComplete(int resultCode) {
                RouteListener listener = request.getListener();
                if (listener == null) {
                    // When the request has no listener, the result is dropped.
                    return;
                }
                if (resultCode == 200) {
                    listener.onSuccess(request);
                } else {
                    listener.onError(request, resultCode);
                }
            }
        });
    }

    public static void startPage(@NonNull WebRequest request) {
        open(request);
    }

    public static void open(@NonNull Context context, String url) {
        open(new WebPage(context, url));
    }

    public static void openPage(@NonNull Context context, String url) {
        open(context, url);
    }
}
