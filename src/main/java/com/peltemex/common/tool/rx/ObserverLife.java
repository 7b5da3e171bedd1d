/*
 * A ResultObserver that registers itself with a FragmentActivity's lifecycle when constructed. It
 * keeps the Disposable from onSubscribe and disposes it at ON_DESTROY. Subclasses that override
 * onSubscribe must call super, or the disposable stays null and nothing is cancelled.
 */
package com.peltemex.common.tool.rx;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.peltemex.module.tool.log.LoggerTool;

import io.reactivex.disposables.Disposable;

import observer.ResultObserver;

/**
 * 宿主 Activity 销毁时自动取消订阅
 */
public abstract class ObserverLife<T> extends ResultObserver<T> implements LifecycleObserver {
    protected Disposable disposable;

    protected ObserverLife(Context context) {
        // Any other Context, such as an application context, is not registered and gets no
        // automatic disposal.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity)context;
            activity.getLifecycle().addObserver(this);
        }
    }

    @CallSuper
    @Override
    public void onSubscribe(Disposable disposable) {
        // A later subscription overwrites the stored one, so only the latest is disposed on
        // destroy.
        this.disposable = disposable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        StringBuilder builder = new StringBuilder(owner.getClass().getName() + "正在销毁\n");
        // Disposing is skipped when the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            builder.append("正在取消").append(this);
            disposable.dispose();
        }
        // The log is written on every destroy, and it names this observer only when a dispose
        // actually happened.
        LoggerTool.d("ObserverLife", builder.toString());

    }
}
