/*
 * Observable helpers: subscribe on the main thread, and emit one item immediately followed by
 * completion.
 */
package app.extensions

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 订阅至主线程
 */
fun <T> Observable<T>.subscribeOnMain(): Observable<T> {
    return this.subscribeOn(AndroidSchedulers.mainThread())
}

fun <T : Any> ObservableEmitter<T>.emitSuccess(t: T) {
    onNext(t)
    onComplete()
}
