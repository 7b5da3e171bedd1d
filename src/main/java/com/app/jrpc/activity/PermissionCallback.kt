/*
 * Answers a WebView media permission request once the user's choice arrives. True grants every
 * resource the page asked for, false denies the whole request, and both outcomes are logged with
 * the resource list.
 */
package com.app.jrpc.activity

import android.webkit.PermissionRequest

import java.util.Arrays

import logging.Logger2

import observer.ResultObserver

class PermissionCallback(private val request: PermissionRequest) : ResultObserver<Boolean>() {
    override fun onResult(value: Boolean) {
        if (value) {
            request.grant(request.resources)
            val resourceString = Arrays.toString(request.resources)
            Logger2.d("WebActivity", "同意$resourceString")
        } else {
            request.deny()
            val resourceString = Arrays.toString(request.resources)
            Logger2.d("WebActivity", "拒绝$resourceString")
        }
    }
}
