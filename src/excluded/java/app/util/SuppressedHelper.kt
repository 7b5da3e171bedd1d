/*
 * Creates Collector instances and records one Throwable as suppressed by another through
 * reflection; both methods are open for subclasses to replace.
 */
package app.util

import collector.Collector
import collector.CollectorImpl
import java.lang.reflect.Method

open class SuppressedHelper {

    open fun createCollector(): Collector =
        CollectorImpl()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Calls cause.addSuppressed(exception); when the method was not found, nothing happens.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    // Throwable's suppressed-exception methods, looked up by reflection; null where they are missing.
    private object SuppressedMethods {

        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            // Takes the first public method named addSuppressed whose last parameter type is
            // Throwable.
            addSuppressedMethod = methods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                        method.parameterTypes.lastOrNull() == Throwable::class.java
            }

            getSuppressedMethod = methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }
}
