@file:JvmName("StringKt")

package app.extensions

/**
 * Null-safe string checks that treat null and empty text alike.
 */
fun String?.isOneOf(vararg strArray: String): Boolean {
    // Null or empty text never matches, even when an option is empty.
    if (this.isNullOrEmpty()) return false
    for (option in strArray) {
        if (option == this) {
            return true
        }
    }
    return false
}

fun String?.orDefault(default: String): String {
    // 字符串 "null" 同样视为空
    return if (this.isNullOrEmpty() || this == "null") {
        default
    } else this
}
