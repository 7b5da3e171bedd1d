package com.app.jrpc.util;

import static org.junit.Assert.fail;

import com.app.jrpc.activity.WebActivity;
import com.app.jrpc.controller.NativeApiController;

import java.util.function.Supplier;

/** The older bridge on a page, as the app joins it: util.JSNativeBridge on the page's WebView, its methods routed to the controllers of the nativeapi route. */
public final class LegacyBridge {

    /**
     * Only these names get a handler on this bridge. Any other method has nothing to route to.
     */
    private static final String[] METHODS = {"updateHeaderRightBtn", "updateTitle", "createWebView", "webViewCallback",
            "loading", "sendSMS", "createWebViewAdvance", "setNavigationBarVisible", "setNavigationBarTintColor",
            "setNavigationBarBottomLineVisible", "setPageBackgroundColor", "jumpToSystemAppSetting",
            "updateHeaderRightBtnArray", "getCurrentPosition", "saveImage", "preDownloadImages", "chooseImage",
            "getImageInfo", "previewImage", "chooseVideo"};

    private LegacyBridge() {
    }

    public static JSNativeBridge install(WebActivity page) {
        NativeApiController controller = new NativeApiController(page);
        // The controller is initialised before any handler can route a call to it.
        controller.init();
        JSNativeBridge bridge = new JSNativeBridge(page, page.getWebView(), null);
        for (String method : METHODS) {
            bridge.registerHandler(method, controller::handle);
        }
        return bridge;
    }

    /** Runs [settle] until [value] gives something (work on RxJava's threads ends on the main looper), at most 5 s. */
    public static <T> T await(Runnable settle, Supplier<T> value) {
        // The 500 sleeps of 10 ms give the 5 s bound. Time spent in settle comes on top of that.
        for (int i = 0; i < 500; i++) {
            settle.run();
            T found = value.get();
            if (found != null) {
                return found;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("nothing came within 5 s");
        // fail throws, so this return is never reached. It is there only so the method compiles.
        return null;
    }
}
