package app.enums

import java.io.Serializable

internal class EnumEntriesSerialized<E : Enum<E>>(entries: Array<out E>) : Serializable {

    @Suppress("UNCHECKED_CAST")
    private val enumClass = entries.javaClass.componentType!! as Class<E>

    /**
     * Deserialization rebuilds from the loaded enum's current constants, in declaration order.
     */
    private fun readResolve(): Any? = enumEntries<E>(enumClass.enumConstants)

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
