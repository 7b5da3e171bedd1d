/*
 * A URL interceptor that lets every request continue at once by calling the callback's next step.
 */
package com.app.jrpc.activity

import routing.UrlCallback
import routing.UrlInterceptor
import routing.WebRequest

class ProceedInterceptor internal constructor() : UrlInterceptor {
    override fun intercept(request: WebRequest, callback: UrlCallback) {
        callback.onNext()
    }
}
