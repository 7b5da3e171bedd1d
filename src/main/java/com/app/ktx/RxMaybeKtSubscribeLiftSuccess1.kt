/*
 * Declares an empty MaybeLife subclass over nullable Any, adding no members.
 */
package com.app.ktx

import com.app.utility.rx.MaybeLife

class RxMaybeKtSubscribeLiftSuccess1 : MaybeLife<Any?>()
