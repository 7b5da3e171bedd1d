package com.app.jrpc;

import java.util.Map;

import callback.ResultCallback;

/**
 * The answer to a bridge call of the older design (util.JSNativeBridge and its controllers): the JSON-RPC result
 * or error, as maps. It is the bridge's {@link ResultCallback}; respond and onResponse are its other names.
 */
public interface ResponseCallback extends ResultCallback {

    /**
     * Both forward to onResult, so implementers override only onResult.
     */
    default void respond(Map<String, Object> result, Map<String, Object> error) {
        onResult(result, error);
    }

    default void onResponse(Map<String, Object> result, Map<String, Object> error) {
        onResult(result, error);
    }
}
