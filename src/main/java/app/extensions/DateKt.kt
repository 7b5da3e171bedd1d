/*
 * Formats a nullable Date with a pattern in the device's default locale; a null date gives an
 * empty string.
 */
@file:JvmName("DateKt")

package app.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatDate(dateTime: Date?, format: String?): String {

    // A null, empty or "null" pattern falls back to "yyyy-MM-dd HH:mm:ss" through orDefault.
    return if (dateTime == null) "" else SimpleDateFormat(format.orDefault("yyyy-MM-dd HH:mm:ss"), Locale.getDefault()).format(dateTime)
}
