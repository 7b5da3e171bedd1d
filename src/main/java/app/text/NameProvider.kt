/*
 * Declares a single no-argument get() that returns a String.
 */
package app.text

interface NameProvider {
    fun get(): String
}
