/*
 * Observer base class that ties an Rx subscription to an activity's lifecycle. The constructor
 * registers it with a FragmentActivity, onSubscribe keeps the Disposable, and on ON_DESTROY that
 * Disposable is disposed if still active, with a log entry either way.
 */
package com.app.utility.rx;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.Disposable;

import logging.Logger2;

import observer.ResultObserver;

public abstract class ObserverLife<T> extends ResultObserver<T> implements LifecycleObserver {

    /**
     * Set only through onSubscribe. It stays null until the observable subscribes.
     */
    protected Disposable disposable;

    protected ObserverLife(Context context) {
        // Only a FragmentActivity has a lifecycle to join. With any other context, the
        // subscription is never disposed automatically.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    @Override
    @CallSuper
    public void onSubscribe(Disposable d) {
        // Subclasses must call super, or disposable stays null and onDestroy cannot cancel the
        // stream.
        disposable = d;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        StringBuilder logStr = new StringBuilder();
        logStr.append(owner.getClass().getName()).append("正在销毁").append("\n");
        // Dispose is skipped when nothing has subscribed yet or the stream has already ended or
        // been disposed. Only the owner's class name is logged then.
        if (null != disposable) {
            if (!disposable.isDisposed()) {
                logStr.append("正在取消")
                        .append(this);
                disposable.dispose();
            }
        }
        Logger2.info("ObserverLife", logStr.toString());
    }
}
