/*
 * Forwards each value the observer receives to an assignable function.
 */
package com.app.ktx

import com.app.utility.rx.ObserverLife

class RxObservableKtSubscribeLiftNext1 protected constructor() : ObserverLife<Any>(null) {
    /**
     * Must be assigned before any value arrives, or reading it throws.
     */
    lateinit var onNext: (Any) -> Unit
    override fun onNext(t: Any) {
        onNext.invoke(t)
    }
}
