package flow

import kotlin.BuilderInference

/**
 * Creates a flow from the given suspendable [block].
 */
public fun <T> flow(@BuilderInference block: suspend FlowCollector<T>.() -> Unit): Flow<T> = create(block)
