/*
 * Keeps the Disposable given to onSubscribe so that a MaybeLifecycleObserver can dispose it later.
 */
package com.peltemex.common.tool.rx

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import io.reactivex.disposables.Disposable
import observer.ResultObserver

/**
 * Made with a FragmentActivity, its subscription is disposed when that activity is destroyed.
 */
abstract class MaybeLife<T: Any?> @JvmOverloads constructor(context: Context? = null) : ResultObserver<T>(), LifecycleObserver {

    private var disposable: Disposable? = null

    /**
     * Only a FragmentActivity gets the destroy hook, so with a null or other context the caller
     * must dispose the subscription.
     */
    init {
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(MaybeLifecycleObserver().also { it.life = this })
        }
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        disposable = d
    }

    /**
     * Returns null until onSubscribe has run.
     */
    fun currentDisposable(): Disposable? {
        return disposable
    }

}
