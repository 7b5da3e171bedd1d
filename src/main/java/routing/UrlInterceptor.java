package routing;

import androidx.annotation.NonNull;

/**
 * Runs before a request reaches its handler; calls {@link UrlCallback#onNext()} to let it through or
 * {@link UrlCallback#onComplete(int)} to end it.
 */
public interface UrlInterceptor {

    /**
     * If the interceptor calls neither method, the request never gets a result.
     */
    void intercept(@NonNull WebRequest request, @NonNull UrlCallback callback);
}
