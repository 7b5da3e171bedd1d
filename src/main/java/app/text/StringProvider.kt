/*
 * Declares a single get() that yields a String value.
 */
package app.text

interface StringProvider {
    fun get(): String
}
