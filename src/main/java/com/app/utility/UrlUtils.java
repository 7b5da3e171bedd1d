/*
 * Builds and takes apart URL query strings. appendQueryParams picks the joining character from the
 * end of the URL, then hands off to encodeParams, which joins appendParam pieces of the form
 * "key=value&" and trims the last '&'. parseQueryMap and parseQueryObjects split everything after
 * the first '?' on '&' and then '=' into a map with decoded values. getQueryParam instead reads a
 * single value through the platform Uri parser, and removeParams strips named parameters with
 * regular expressions.
 */
package com.app.utility;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import logging.Logger2;

public class UrlUtils {

    /**
     * Same as appendQueryParams with value encoding turned on.
     */
    public static String appendQuery(String url, Map<String, String> params) {
        return appendQueryParams(url, params, true);
    }

    @NonNull
    public static String appendQueryParams(String url, Map<String, String> params, boolean isEncode) {
        // A null or empty URL gives "" rather than the URL. A null or empty params map gives back
        // the URL unchanged.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Example with {k:"v w"}: "a?x=1" gives "a?x=1&k=v+w", "a" gives "a?k=v+w", and "a?" gives
        // "a?k=v+w". If every value is empty, encodeParams returns "", so "a" becomes "a?".
        if (url.endsWith("?") || url.endsWith("&")) {
            url = url + encodeParams(params, isEncode);
        } else if (url.contains("?")) {
            url = url + "&" + encodeParams(params, isEncode);
        } else {
            url = url + "?" + encodeParams(params, isEncode);
        }
        return url;
    }

    /**
     * 构建query
     *
     * @param params 查询参数
     * @return query
     */
    public static String buildQueryString(Map<String, String> params) {
        return encodeParams(params, true);
    }

    @NonNull
    public static String encodeParams(@NonNull Map<String, String> params, boolean isEncode) {
        // Only values are encoded, never keys. Entries whose value is null or empty are skipped.
        // Order follows the map's key iteration. A value that fails to encode is logged and
        // dropped, and the rest are kept.
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                if (isEncode) {
                    // URLEncoder does form encoding in UTF-8, so a space becomes '+' and '&'
                    // becomes %26.
                    String encodeValue = URLEncoder.encode(value, "UTF-8");
                    sb.append(appendParam(key, encodeValue));
                } else {
                    sb.append(appendParam(key, value));
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
        String outStr = sb.toString();
        // Removes the '&' left by the last appendParam: {a:"1", b:"2"} first builds "a=1&b=2&",
        // then returns "a=1&b=2".
        if (!TextUtils.isEmpty(outStr) && outStr.charAt(outStr.length() - 1) == '&') {
            outStr = outStr.substring(0, outStr.length() - 1);
        }
        return outStr;
    }

    @NonNull
    public static String appendParam(@NonNull String key, @NonNull String value) {
        return key + "=" + value + "&";
    }

    /**
     * With no '?', indexOf gives -1, so the whole string is parsed as the query. A slice is
     * dropped only if it equals ignore exactly, including its "=value" part. With split limit 2,
     * "u=a=b" maps u to "a=b", and a slice without '=' maps to "". Keys are not decoded, and a
     * repeated key keeps its last value. An exception, such as a bad percent escape, ends parsing
     * and returns the entries collected so far.
     */
    public static HashMap<String, String> parseQueryMap(String uri, String ignore) {
        HashMap<String, String> qMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(uri)) {
                String qString = uri.substring(uri.indexOf("?") + 1);
                String[] qSlices = qString.split("&");
                for (String slice : qSlices) {
                    if (TextUtils.isEmpty(ignore) || !slice.equals(ignore)) {
                        String[] s = slice.split("=", 2);
                        qMap.put(s.length > 0 ? s[0] : "", s.length > 1 ? URLDecoder.decode(s[1], "UTF-8") : "");
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return qMap;
    }

    public static HashMap<String, Object> parseQuery(String uri) {
        return parseQueryObjects(uri, null);
    }

    /**
     * Works like parseQueryMap but stores values as Object. parseQuery passes a null ignore, so no
     * slice is skipped.
     */
    public static HashMap<String, Object> parseQueryObjects(String uri, String ignore) {
        HashMap<String, Object> qMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(uri)) {
                String qString = uri.substring(uri.indexOf("?") + 1);
                String[] qSlices = qString.split("&");
                for (String slice : qSlices) {
                    if (TextUtils.isEmpty(ignore) || !slice.equals(ignore)) {
                        String[] s = slice.split("=", 2);
                        qMap.put(s.length > 0 ? s[0] : "", s.length > 1 ? URLDecoder.decode(s[1], "UTF-8") : "");
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return qMap;
    }

    /**
     * 获取Uri中的字符类型参数
     *
     * @param key URI的键
     * @param url URI字符串
     * @return 键对应的字符串数值
     */
    @NonNull
    public static String getQueryParam(@NonNull String key, String url) {
        // Returns "" for an empty URL, a missing key or any parse failure, so callers never get
        // null. Uri.getQueryParameter decodes the value and returns the first match.
        String outValue = "";
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            Uri uri = Uri.parse(url);
            String tempValue = uri.getQueryParameter(key);
            if (tempValue != null) {
                outValue = tempValue;
            }
        } catch (Exception ignored) {
        }
        return outValue;
    }

    /**
     * 移除query中不需要的参数
     *
     * @param qString 原始字符串
     * @param params  需要移除的字符串
     * @return 处理好的字符串
     */
    public static String removeParams(String qString, String... params) {
        // The first regex removes every "&name=value". The second removes one at the start or
        // after '?', together with the '&'s after it. Example removing "a" from "a=1&b=2": the
        // first pass leaves it as is, and the second strips "a=1&" to give "b=2".
        for (String p : params) {
            // the name only where a parameter starts (at the start, after '?' or '&'), not inside a longer name
            qString = qString.replaceAll("&" + p + "=[^&]*", "")
                    .replaceAll("(?<![^?&])" + p + "=[^&]*&*", "");
        }
        return qString;
    }
}
