package com.app.jrpc.activity

import android.webkit.GeolocationPermissions

import observer.ResultObserver

class GeolocationCallback constructor(private val callback: GeolocationPermissions.Callback, private val origin: String?) : ResultObserver() {
    override fun onResult(value: Any) {
        val hasPermission = value as Boolean
        callback.invoke(origin, hasPermission, false)
    }
}
