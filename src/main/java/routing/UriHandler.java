package routing;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler of routed requests: when {@link #loadInterceptors} takes the request, its interceptors run
 * in the order added, then {@link #handleRequest}; an interceptor that completes ends the request.
 */
public abstract class UriHandler {

    /**
     * Shared by every request this handler serves, in the order they were added.
     */
    private final List<UrlInterceptor> interceptors = new ArrayList<>();

    public void addInterceptors(UrlInterceptor[] interceptors) {
        Collections.addAll(this.interceptors, interceptors);
    }

    /**
     * Whether this handler takes the request (it may add interceptors for it); otherwise the callback
     * is told to go on.
     */
    protected boolean loadInterceptors(@NonNull WebRequest request) {
        return true;
    }

    protected abstract void handleRequest(@NonNull WebRequest request, @NonNull UrlCallback callback);

    public void handle(@NonNull WebRequest request, @NonNull UrlCallback callback) {
        if (loadInterceptors(request)) {
            // Starts at the first interceptor. With none, handleRequest runs at once.
            intercept(0, request, callback);
        } else {
            callback.onNext();
        }
    }

    private void intercept(final int index, @NonNull final WebRequest request, @NonNull final UrlCallback callback) {
        // Past the last interceptor, the handler itself runs with the caller's callback.
        if (index == interceptors.size()) {
            handleRequest(request, callback);
            return;
        }
        // The chain goes on only when this interceptor calls onNext, so an interceptor may
        // continue it later from another thread.
        interceptors.get(index).intercept(request, new UrlCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                // Completing skips the remaining interceptors and the handler.
                callback.onComplete(resultCode);
            }
        });
    }
}
