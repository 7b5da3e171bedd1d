package com.peltemex.common.tool.rx

import androidx.lifecycle.LifecycleObserver
import io.reactivex.disposables.Disposable

abstract class MaybeLife<T: Any?> : LifeBase<T>(), LifecycleObserver {

    private var disposable: Disposable? = null

    /**
     * Returns null until a subscription is stored; callers must handle that.
     */
    fun currentDisposable(): Disposable? {
        return disposable
    }

}
