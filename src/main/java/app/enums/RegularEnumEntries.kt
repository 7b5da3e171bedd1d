package app.enums

import java.io.Serializable

internal class RegularEnumEntries<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int
        get() = entries.size

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override operator fun get(index: Int): T {
        // 按数组大小检查索引范围
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    /**
     * Returns index of the given entry in the array of entries, or -1 if this array does not contain the entry.
     *
     * Uses the same rules as [List.indexOf] does.
     */
    override fun indexOf(element: T): Int {
        // 使用枚举的ordinal作为索引
        val ordinal = element.ordinal
        // Each constant sits at its ordinal, so lookup is one array read; an ordinal past the end
        // gives null and therefore -1.
        return if (entries.getOrNull(ordinal) != element) -1 else ordinal
    }

    /**
     * Serialization writes a proxy holding only the enum class, not the array, and reading it back
     * rebuilds the list.
     */
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    /**
     * Returns `true` if the given element is contained in the list of entries,
     * and `false` otherwise.
     *
     * @see [List.contains]
     * @see [kotlin.Enum.equals]
     *
     */
    override fun contains(element: T): Boolean =
        entries.getOrNull(element.ordinal) == element

    // Each entry occurs once, so the last index is the first one.
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
