/*
 * Null-safe collection size, where a null receiver counts as zero elements.
 */
package app.extensions

fun Collection<*>?.size(): Int {
    return this?.let { if (it.isEmpty()) 0 else it.size } ?: 0
}
