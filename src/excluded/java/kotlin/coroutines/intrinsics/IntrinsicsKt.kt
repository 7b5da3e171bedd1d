@file:JvmName("IntrinsicsKt")
@file:JvmMultifileClass

package kotlin.coroutines.intrinsics

/**
 * Returns the [CoroutineSingletons.COROUTINE_SUSPENDED] marker.
 */
public fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
