package callback;

import java.util.Map;

/** The answer to a call the native side made into the page: the JSON-RPC result or error, as maps. */
public interface ResultCallback {

    void onResult(Map<String, Object> result, Map<String, Object> error);

    /** Lets Kotlin callers call the callback as a function. */
    default void invoke(Map<String, Object> result, Map<String, Object> error) {
        // Only delegates, so implementing onResult covers both call styles.
        onResult(result, error);
    }
}
