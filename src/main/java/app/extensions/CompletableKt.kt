/*
 * Extensions that move a Completable's subscription onto the IO pool or the Android main thread,
 * plus fire-and-forget helpers that run a block there.
 */
package app.extensions

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.subscribeOnIo(): Completable {
    return this.subscribeOn(Schedulers.io())
}

fun Completable.subscribeOnMain(): Completable {
    return this.subscribeOn(AndroidSchedulers.mainThread())
}

/**
 * The block runs on an IO thread, and completion is signalled only after it returns; the
 * subscription is not kept, so the caller cannot cancel or await it.
 */
fun runOnIo(block: () -> Unit) {
    Completable.create { e ->
        block()
        e.onComplete()
    }.subscribeOnIo().subscribe()
}

fun runOnMain(block: () -> Unit) {
    Completable.create { e ->
        block()
        e.onComplete()
    }.subscribeOnMain().subscribe()
}
