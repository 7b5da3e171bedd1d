package routing;

/**
 * Callback of a handler or interceptor: go on to the next step, or end the request with a code
 * (200 done; 403, 404, 405, 500 or the dispatcher's code otherwise).
 */
public interface UrlCallback {

    /**
     * Lets the next interceptor, handler or route take the request.
     */
    void onNext();

    void onComplete(int resultCode);
}
