@file:JvmName("IntrinsicsKt")
@file:JvmMultifileClass

package kotlin.coroutines.intrinsics

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates a coroutine without immediate execution. It can optionally be started immediately by invoking `resume(Unit)` method on the result.
 * The [completion] continuation is invoked when coroutine completes with result or exception.
 * The coroutine is not intercepted.
 */
@SinceKotlin("1.3")
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Everything below uses the continuation returned by the probe, not the original completion.
    val probeCompletion = probeCoroutineCreated(completion)
    // A BaseContinuationImpl builds its own state machine through create. Any other suspend
    // function type falls back to the two-state wrapper below.
    val result = (this as? BaseContinuationImpl)?.create(receiver, probeCompletion)
        ?: with(this) {
            // Any other context needs ContinuationImpl so intercepted() can find an interceptor in
            // it.
            if (probeCompletion.context === EmptyCoroutineContext)
                // runs without a context of its own
                object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                // The label advances before the block runs. A resume after the
                                // block suspends then reaches state 1 instead of starting it
                                // again, and a third resume hits error().
                                label = 1
                                // A failure passed to the starting resume aborts before the block
                                // runs.
                                result.throwOnFailure()
                                (this@with as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                            } // starts coroutine
                            1 -> {
                                label = 2
                                // The suspended block's outcome arrives here. A failure is
                                // rethrown, and a value is returned as the coroutine's result.
                                result.getOrThrow()
                            } // completes coroutine
                            else -> error("This coroutine had already completed")
                        }
                }
            else
                object : ContinuationImpl(probeCompletion as Continuation<Any?>, probeCompletion.context) {
                    private var label = 0

                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.throwOnFailure()
                                (this@with as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                            } // starts coroutine
                            1 -> {
                                label = 2
                                result.getOrThrow()
                            } // completes coroutine
                            else -> error("This coroutine had already completed")
                        }
                }
        }
    return result as Continuation<Unit>
}

/**
 * Intercept continuation with [ContinuationInterceptor] when it is a [ContinuationImpl].
 */
@SinceKotlin("1.3")
@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
