/*
 * A sealed list interface whose element type is constrained to an enum type.
 */
package app.enums

public sealed interface EnumEntries<E : Enum<E>> : List<E>
