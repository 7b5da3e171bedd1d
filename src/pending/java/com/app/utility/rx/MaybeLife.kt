package com.app.utility.rx

import androidx.lifecycle.LifecycleObserver
import disposables.Disposable
import observers.MaybeObserver

/**
 * The setter is private and nothing in this class assigns it, so the disposable stays null unless
 * set from inside this class.
 */
abstract class MaybeLife<T : Any> : MaybeObserver<T>(), LifecycleObserver {

    //只能在本对象内部使用
    var disposable: Disposable? = null
        private set

}
