package flow

/**
 * Represents a sequence of elements that can be asynchronously emitted from the [block]
 * using [FlowCollector.emit] function.
 *
 * [SafeFlow] doesn't check for cancellation on its own.
 */
internal class SafeFlow<T>(private val block: suspend FlowCollector<T>.() -> Unit) :
    AbstractFlow<T>() {
    public override suspend fun produceValues(collector: FlowCollector<T>) {
        // Every collect reruns the block from the start, so each collector gets its own emissions.
        collector.block()
    }
}
