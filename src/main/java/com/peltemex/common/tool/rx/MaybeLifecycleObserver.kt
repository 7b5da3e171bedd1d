/*
 * On ON_DESTROY, disposes the subscription held by its MaybeLife; life must be assigned before
 * that event fires, or reading it throws.
 */
package com.peltemex.common.tool.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class MaybeLifecycleObserver : LifecycleObserver {

    lateinit var life: MaybeLife<*>

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // 仅在订阅仍然有效时取消
        if (life.currentDisposable()?.isDisposed == false) {
            life.currentDisposable()?.dispose()
        }
    }
}
