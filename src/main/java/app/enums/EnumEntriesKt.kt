/*
 * Wraps an array of enum constants as an entries list, backed by RegularEnumEntries.
 */
package app.enums

@PublishedApi
internal fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = RegularEnumEntries(entries)
