/*
 * Null-tolerant map lookups: a null or empty map, a null or empty key, or a missing key all give
 * null.
 */
@file:JvmName("MapKt")

package app.extensions

fun Map<String, Any>?.getValueOrNull(key: String?): Any? {
    if (this.isNullOrEmpty()) return null
    if (key.isNullOrEmpty()) return null
    if (!this.containsKey(key)) return null
    return this[key]
}

/**
 * Any non-null value is turned into text with toString().
 */
fun Map<String, Any>?.getStringOrNull(key: String?): String? {
    return this.getValueOrNull(key)?.toString()
}
