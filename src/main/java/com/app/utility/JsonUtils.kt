package com.app.utility

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JSON helpers of the bridge over org.json: JSON-RPC text to maps and lists, and maps back to text.
 */
object JsonUtils {

    /** Parses [json] as an object; blank or malformed text gives an empty object. */
    @JvmStatic
    fun parseJson(json: String?): JSONObject {
        // Null or "" gives an empty object rather than null, so callers can read from it without
        // checks.
        if (json.isNullOrEmpty()) return JSONObject()
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    /** The value of [key] as text (an object or array as its JSON text); null when absent or JSON null. */
    @JvmStatic
    fun getString(jsonObject: JSONObject?, key: String): String? {
        val value = jsonObject?.opt(key)
        // JSONObject.NULL is a marker object, not Kotlin null, so it is checked on its own.
        if (value == null || value == JSONObject.NULL) return null
        // Numbers and booleans come back as text, so 5 gives "5".
        return value.toString()
    }

    /** Turns a JSON object text into a map, nested objects into maps and arrays into lists; null for blank or bad text. */
    @JvmStatic
    fun toMap(json: String?): Map<String, Any?>? {
        if (json.isNullOrEmpty()) return null
        return try {
            toMap(JSONObject(json))
        } catch (e: JSONException) {
            null
        }
    }

    private fun toMap(jsonObject: JSONObject): Map<String, Any?> {
        // LinkedHashMap keeps the order in which the JSONObject yields its keys.
        val map = LinkedHashMap<String, Any?>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = fromJson(jsonObject.opt(key))
        }
        return map
    }

    private fun toList(array: JSONArray): List<Any?> {
        val list = ArrayList<Any?>(array.length())
        for (i in 0 until array.length()) {
            list.add(fromJson(array.opt(i)))
        }
        return list
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        // JSON null becomes Kotlin null, so the maps and lists hold no org.json types.
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        else -> value
    }

    /** The JSON text of [map]; nested maps, lists and arrays become objects and arrays, null values JSON null. */
    @JvmStatic
    fun convertMapToJson(map: Map<String, Any?>?): String {
        // A null map gives "{}".
        return toJson(map ?: emptyMap<String, Any?>()).toString()
    }

    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { obj -> value.forEach { (k, v) -> obj.put(k.toString(), toJson(v)) } }
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
        is Array<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
        else -> JSONObject.wrap(value) ?: value.toString()
    }

    /** The top-level entries of a JSON object text, each value as text; null for blank or bad text. */
    @JvmStatic
    fun parseJsonMap(json: String?): Map<String, String>? {
        if (json.isNullOrEmpty()) return null
        return try {
            val jsonObject = JSONObject(json)
            val map = LinkedHashMap<String, String>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Absent and JSON null values are skipped rather than stored. For example,
                // {"a":null,"b":1} gives {b="1"}.
                map[key] = getString(jsonObject, key) ?: continue
            }
            map
        } catch (e: JSONException) {
            null
        }
    }
}
