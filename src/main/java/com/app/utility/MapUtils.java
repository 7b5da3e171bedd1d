/*
 * Null-tolerant lookups in maps keyed by String. Each getter returns a value only when the map is
 * non-null and holds the key; otherwise it returns null, or an empty string for getString.
 */
package com.app.utility;

import java.util.Map;

public class MapUtils {
    /**
     * 安全获取 Map
     *
     * @return null or Map
     */
    public static Map<String, Object> getMap(Map<String, Object> source, String key) {
        if (source != null && source.containsKey(key)) {
            Object value = source.get(key);
            // A present value that is not a Map gives null, the same as an absent key.
            if (value != null && value instanceof Map) {
                return (Map<String, Object>) value;
            }
        }

        return null;
    }

    public static <T> T getValue(Map<String, Object> source, String key) {
        if (source != null && source.containsKey(key)) {
            Object obj = source.get(key);
            if (obj == null) {
                return null;
            }
            // Unchecked cast: a type mismatch does not fail here but as a ClassCastException where
            // the caller assigns the result.
            return (T) obj;
        }

        return null;
    }

    public static Object getObject(Map source, String key) {
        try {
            // A null map throws inside the try, and the method returns null.
            if (source.containsKey(key)) {
                return source.get(key);
            }
        } catch (Exception e) {
            //
        }
        return null;
    }

    public static String getString(Map source, String key) {
        try {
            if (source.containsKey(key)) {
                // String.valueOf turns a stored null into "null", while an absent key or a null
                // map gives "".
                return String.valueOf(source.get(key));
            }
        } catch (Exception e) {
            //
        }
        return "";
    }
}
