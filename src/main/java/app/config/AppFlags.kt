/*
 * Holds one process-wide mutable switch, true until some code sets it.
 */
package app.config

import kotlin.jvm.JvmField

object AppFlags {
    @JvmField
    var enabled = true
}
