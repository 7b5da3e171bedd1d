package flow

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.internal.SafeCollector

/**
 * Helper base class to produce a flow. [collect] wraps the given collector into a safe
 * collector bound to the current coroutine context and delegates emits to [produceValues].
 */
@FlowPreview
public abstract class AbstractFlow<out T> : Flow<T> {

    @InternalCoroutinesApi
    public override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            produceValues(safeCollector)
        } finally {
            // finally runs releaseIntercepted even when produceValues throws or is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Implementations receive the wrapped collector, never the one passed to collect.
     */
    public abstract suspend fun produceValues(collector: FlowCollector<T>)
}
