/*
 * Lists three version kinds: language, compiler and API.
 */
package app.util

internal enum class VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION;
}
