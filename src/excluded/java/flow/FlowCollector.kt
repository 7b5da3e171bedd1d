package flow

/**
 * Receiver of the values emitted by a [Flow].
 */
public interface FlowCollector<in T> {
    /**
     * Collects the value emitted by the upstream.
     */
    public suspend fun emit(value: T)
}
