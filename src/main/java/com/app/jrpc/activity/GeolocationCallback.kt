/*
 * Passes a yes/no permission result to the WebView geolocation callback for the stored origin,
 * without retaining the decision.
 */
package com.app.jrpc.activity

import android.webkit.GeolocationPermissions

import observer.ResultObserver

class GeolocationCallback constructor(private val callback: GeolocationPermissions.Callback, private val origin: String?) : ResultObserver<Boolean>() {
    override fun onResult(value: Boolean) {
        callback.invoke(origin, value, false)
    }
}
