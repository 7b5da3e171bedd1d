package app.extensions

import f4.h_2
import f4.i_2

/**
 * 订阅至主线程
 */
fun <T> h_2<T>.subscribeOnMain(): h_2<T> {
    return this.v(h4.a_2.a())
}

fun <T : Any> i_2<T>.emitSuccess(t: T) {
    c(t)
    // Sends the value and then completes.
    a()
}
