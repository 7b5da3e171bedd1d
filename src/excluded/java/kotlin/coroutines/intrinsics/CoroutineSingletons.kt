package kotlin.coroutines.intrinsics

import kotlin.PublishedApi
import kotlin.SinceKotlin

/**
 * Marker values of the coroutine machinery.
 */
@PublishedApi
@SinceKotlin("1.3")
internal enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
