package com.app.jrpc.activity

import routing.WebRequest
import routing.WebViewListener

class NoOpRouteListener internal constructor() : WebViewListener {
    override fun onSuccess(request: WebRequest) {
    }

    override fun onError(request: WebRequest, errorCode: Int) {
    }
}
