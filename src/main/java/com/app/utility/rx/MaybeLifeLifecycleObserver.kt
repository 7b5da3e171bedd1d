/*
 * Lifecycle observer that disposes a MaybeLife's current subscription when the owner reaches
 * ON_DESTROY.
 */
package com.app.utility.rx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class MaybeLifeLifecycleObserver() : LifecycleObserver {

    private lateinit var life: MaybeLife<*>

    constructor(life: MaybeLife<*>) : this() {
        this.life = life
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Does nothing when no subscription has arrived yet or it is already disposed.
        life.disposable?.let {
            if (!it.isDisposed) {
                life.disposable?.dispose()
            }
        }
    }
}
