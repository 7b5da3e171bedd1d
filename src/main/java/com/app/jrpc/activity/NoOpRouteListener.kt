/*
 * A route listener that ignores both the success and the error outcome of an opened web request.
 */
package com.app.jrpc.activity

import routing.WebRequest
import routing.RouteListener

class NoOpRouteListener internal constructor() : RouteListener {
    override fun onSuccess(request: WebRequest) {
    }

    override fun onError(request: WebRequest, errorCode: Int) {
    }
}
