/*
 * Acts on the result of a permission check. A granted result starts a fix through AMapLocator
 * using highAccuracy and resultCallback, and a refused one sends the no-permission error to
 * failureCallback.
 */
package com.app.utility.location

import com.app.utility.location.LocationUtil.Companion.TAG
import com.app.utility.rx.ObserverLife
import logging.Logger2

/**
 * 权限查询 [LocationUtil.getLocation] 完成后，
 * 权限通过则启动定位，否则回调无权限异常
 */
class LocationPermissionObserver protected constructor() : ObserverLife<Any>(null) {

    lateinit var resultCallback: LocationCallback
    lateinit var failureCallback: LocationCallback
    var highAccuracy = false

    override fun onNext(t: Any) {
        // Any value other than a Boolean fails this cast. Both lateinit callbacks must be set
        // before onNext runs.
        val hasPermission = t as Boolean
        Logger2.debug(
            TAG,
            "权限检验" + (if (hasPermission) "通过" else "拒绝")
        )

        if (hasPermission) {
            Logger2.debug(TAG, "开始实时定位")
            AMapLocator.instance.requestLocation(highAccuracy, resultCallback)
        } else {
            failureCallback.onResult(null, LocationException.createNoPermissionError())
        }
    }

}
