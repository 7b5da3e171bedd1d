/*
 * Base success observer whose subscription ends with a FragmentActivity. The constructor registers
 * an inner lifecycle observer and onSubscribe stores the Disposable. On ON_DESTROY, the observer
 * disposes the Disposable, clears it and logs the result. With any other context or null, nothing
 * disposes it.
 */
package com.app.utility.rx

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import logging.Logger2
import observer.SuccessObserver

abstract class SingleLife<T : Any> : SuccessObserver<T> {

    //只能在本对象内部使用
    private var disposable: Disposable? = null

    protected constructor(context: Context?) {
        if (context is FragmentActivity) {
            // Property initializers run before a secondary constructor's body, so
            // lifecycleObserver is already set here although it is declared below.
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        super.onSubscribe(disposable)
        this.disposable = disposable
    }

    /**
     * 生命周期销毁时触发,给管理器提供取消的依据
     */
    private val lifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        fun onDestroy(owner: LifecycleOwner) {
            val stringBuilder = StringBuilder("${owner.javaClass.name}正在销毁")
            this@SingleLife.disposable?.let {
                if (!it.isDisposed) {
                    stringBuilder.append("正在取消")
                    stringBuilder.append(this)
                    this@SingleLife.disposable?.dispose()
                    // Cleared so a later destroy event finds nothing left to dispose.
                    this@SingleLife.disposable = null
                }
            }
            Logger2.debug("SingleLife", stringBuilder.toString())
        }
    }

    companion object

}
