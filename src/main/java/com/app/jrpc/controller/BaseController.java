package com.app.jrpc.controller;

import android.app.Activity;

import com.app.jrpc.ResponseCallback;

import java.util.Map;

/**
 * A group of bridge methods of the older design on one activity: handle() answers the methods it knows through
 * the callback. A page holds its controller as its external handler, which releases it with the page.
 */
public abstract class BaseController implements ExternalHandler {
    /**
     * Fixed for the controller's whole life.
     */
    protected final Activity activity;

    public BaseController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing by default. Subclasses override only what they need.
     */
    public void init() {
    }

    @Override
    public void release() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    /** False when the method is none of this controller's. */
    public abstract boolean handle(String method, Map<String, Object> params, ResponseCallback callback);
}
