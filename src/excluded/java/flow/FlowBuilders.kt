/*
 * Wraps the suspending builder block in a SafeFlow, which runs it on collection.
 */
package flow

import kotlin.BuilderInference

internal fun <T> create(@BuilderInference block: suspend FlowCollector<T>.() -> Unit): Flow<T> = SafeFlow(block)
