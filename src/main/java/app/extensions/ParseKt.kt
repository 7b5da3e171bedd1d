/*
 * Lenient parsing from String to Boolean and number types. Each converter returns a default chosen
 * by the caller for null or empty input, and the number converters also return it for text that
 * does not parse, after logging the failure at debug level. The zero and false variants just pass
 * a fixed default.
 */
@file:JvmName("ParseKt")

package app.extensions

import logging.Logger2
import java.util.Locale

fun String?.toBooleanOrDefault(defaultValue: Boolean): Boolean {
    if (this.isNullOrEmpty()) {
        return defaultValue
    }
    // The match ignores case under the default locale, so "TRUE" and "1" give true, while "False"
    // and "0" give false.
    when (this.lowercase(Locale.getDefault())) {
        "0", "false" -> return false
        "1", "true" -> return true
    }
    try {
        // Any other text, such as "yes", gives false from parseBoolean, not defaultValue.
        return java.lang.Boolean.parseBoolean(this)
    } catch (e: NumberFormatException) {
        Logger2.debug("Type.kt",  e.toString() )
    }
    return false
}

fun String?.toBoolean(): Boolean {
    return toBooleanOrDefault(false)
}

/**
 * 转 Float
 */
fun String?.toFloatOrDefault(default: Float): Float {
    if (this.isNullOrEmpty()) {
        return default
    }
    return try {
        // Whitespace around the number is trimmed, so " 2.5 " gives 2.5.
        trim().toFloat();
    } catch (e: Exception) {
        Logger2.debug("Type.kt",  e.toString() )
        default
    }
}

fun String?.toFloatOrZero(): Float {
    return toFloatOrDefault(0f)
}

/**
 * 转 Int，小数部分直接截去
 */
fun String?.toIntOrDefault(default: Int): Int {
    if (this.isNullOrEmpty()) {
        return default
    }
    return try {
        // Everything from the first dot on is cut off, so "3.9" gives 3 and "-3.9" gives -3. For
        // ".5" the remaining text is empty and fails to parse, which yields default.
        if (this.contains(".")) {
            this.substring(0, this.indexOf(".")).trim().toInt()
        } else {
            this.trim().toInt()
        }
    } catch (e: NumberFormatException) {
        Logger2.debug("Type.kt",  e.toString() )
        default
    }
}

fun String?.toIntOrZero(): Int {
    return toIntOrDefault(0)
}

/**
 * 转 Long
 */
fun String?.toLongOrDefault(default: Long): Long {
    if (this.isNullOrEmpty()) {
        return default
    }
    return try {
        // Unlike the Float and Int parsers, this one does not trim, so " 5" gives default.
        this.toLong();
    } catch (e: NumberFormatException) {
        Logger2.debug("Type.kt",  e.toString() )
        default
    }
}
