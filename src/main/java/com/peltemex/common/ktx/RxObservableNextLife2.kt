/*
 * Forwards each onNext value to the onNext lambda, which must be set first.
 */
package com.peltemex.common.ktx

import com.peltemex.common.tool.rx.ObserverLife

class RxObservableNextLife2 protected constructor() : ObserverLife<Any?>(null){
    lateinit var onNext:(Any?)->Unit


    override fun onNext(t: Any) {
        onNext.invoke(t)
    }


}
