package com.app.jrpc.controller;

import android.app.Activity;
import android.content.Context;

import com.app.jrpc.ResponseCallback;
import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.activity.WebPageBar;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a bridge method that reaches the app as a nativeapi link (method and params in its query): the older
 * design's controllers, NativeActivityController and MediaController, answer it on the activity the link was
 * opened from. On a WebActivity the title bar and page calls act on its bar and page.
 */
public class NativeApiController extends BaseController {
    private final List<BaseController> controllers;

    public NativeApiController(Context context) {
        // The context must be an Activity. Any other context fails this cast with a
        // ClassCastException.
        super((Activity) context);
        NativeActivityController pageController;
        // A WebActivity gets one adapter serving as both title bar and page host. Other activities
        // get the controller without one.
        if (context instanceof WebActivity) {
            WebPageBar bar = new WebPageBar((WebActivity) context);
            pageController = new NativeActivityController(bar, bar);
        } else {
            pageController = new NativeActivityController(activity);
        }
        // Order matters: the page controller is asked before the media controller, and the first
        // one that handles the method wins.
        controllers = Arrays.asList(pageController, new MediaController(activity));
    }

    @Override
    public void init() {
        for (BaseController controller : controllers) {
            controller.init();
        }
    }

    @Override
    public void release() {
        // Each controller's release runs its own onDestroy.
        for (BaseController controller : controllers) {
            controller.release();
        }
    }

    public boolean call(Context context, String method, Map<String, Object> params, ResponseCallback callback) {
        return handle(method, params, callback);
    }

    @Override
    public boolean handle(String method, Map<String, Object> params, ResponseCallback callback) {
        for (BaseController controller : controllers) {
            if (controller.handle(method, params, callback)) {
                return true;
            }
        }
        // No controller knew the method, and the callback has not been called.
        return false;
    }
}
