package com.app.jrpc.util;

import android.text.TextUtils;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.response.NativeMessage;

import java.util.Map;

/**
 * The result and error maps the older bridge's controllers answer with. An error carries the code and the
 * bridge's text for it, as NativeMessage sends them.
 */
public final class ResultUtil {

    private ResultUtil() {
    }

    public static Map<String, Object> toResult(Map<String, Object> result) {
        // Returns the same map, not a copy, so later changes show in the answer.
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> error(int code) {
        // Takes the "error" entry out of the full message map NativeMessage builds.
        return (Map<String, Object>) NativeMessage.buildErrorMap(code).get("error");
    }

    /** True when one of the values is empty, after answering error -1002 (missing parameter). */
    public static boolean hasEmptyParam(ResponseCallback callback, String[] values) {
        // Stops at the first empty value, so the callback is answered at most once. Both null and
        // "" count as empty.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                if (callback != null) {
                    callback.onResult(null, error(-1002));
                }
                return true;
            }
        }
        return false;
    }
}
