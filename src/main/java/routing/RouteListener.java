package routing;

import androidx.annotation.NonNull;

/**
 * Told how a request opened through {@link WebPageManager} ended.
 */
public interface RouteListener {

    void onSuccess(@NonNull WebRequest request);

    /**
     * Called with any code but 200, including 404 when no route takes the request.
     */
    void onError(@NonNull WebRequest request, int errorCode);
}
