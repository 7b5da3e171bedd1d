/*
 * Scheduler shorthands for Single: subscribe on the IO pool, observe on the Android main thread,
 * or do both.
 */
package app.extensions

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.subscribeOnIo(): Single<T> {
    return this.subscribeOn(Schedulers.io())
}

/**
 * Upstream work runs on IO, and downstream callbacks are delivered on the main thread.
 */
fun <T> Single<T>.subscribeOnIoObserveOnMain(): Single<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.observeOnMain(): Single<T> {
    return observeOn(AndroidSchedulers.mainThread())
}
