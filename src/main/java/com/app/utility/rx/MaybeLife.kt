/*
 * Base result observer that keeps its Rx subscription. When built with a FragmentActivity, it
 * registers a MaybeLifeLifecycleObserver, which disposes that subscription when the activity is
 * destroyed.
 */
package com.app.utility.rx

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import io.reactivex.disposables.Disposable
import observer.ResultObserver

/**
 * Made with a FragmentActivity, its subscription is disposed when that activity is destroyed.
 */
abstract class MaybeLife<T> @JvmOverloads constructor(context: Context? = null) : ResultObserver<T>(), LifecycleObserver {

    //只能在本对象内部使用
    var disposable: Disposable? = null
        private set

    init {
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(MaybeLifeLifecycleObserver(this))
        }
    }

    override fun onSubscribe(d: Disposable) {
        super.onSubscribe(d)
        // Kept after the parent's handling so the destroy observer can reach it.
        disposable = d
    }
}
