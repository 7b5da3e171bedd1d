/*
 * Concrete MaybeLife for Any? results that adds no behaviour.
 */
package com.peltemex.common.ktx

import com.peltemex.common.tool.rx.MaybeLife

class RxMaybeLiftSuccessLife1 : MaybeLife<Any?>()
