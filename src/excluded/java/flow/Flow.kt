package flow

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * A cold asynchronous data stream that sequentially
 * emits values and completes normally or with an exception.
 *
 */
interface Flow<out T> {
    /**
     * Callers must opt into InternalCoroutinesApi to call collect.
     */
    @InternalCoroutinesApi
    suspend fun collect(collector: FlowCollector<T>)
}
