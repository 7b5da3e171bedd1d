/*
 * On the owner's ON_DESTROY event, disposes the disposable that SingleLife.getDisposable returns
 * for life if it is not yet disposed, then clears it with setDisposable(life, null), and logs the
 * owner's class name either way.
 */
package com.peltemex.common.tool.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.peltemex.module.tool.log.LoggerTool

class SingleLifecycleObserver : LifecycleObserver {

    lateinit var life: SingleLife

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        val builder = StringBuilder("${owner.javaClass.name}正在销毁")
        if (SingleLife.getDisposable(life)?.isDisposed == false) {
            builder.append("正在取消").append(this)
            SingleLife.getDisposable(life)?.dispose()
            SingleLife.setDisposable(life, null)
        }
        LoggerTool.d("SingleLife", builder.toString())
    }
}
