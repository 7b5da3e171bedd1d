/*
 * Fills the registry with a fixed table: each call names the same handler class and one of its
 * methods, then the strings routed to it, with the same leading arguments in every entry.
 */
package com.peltemex.componentmanager.router.generated;

import com.peltemex.componentmanager.router.common.UriAnnotaionHandlerInit;
import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

public class UriRouter_RouterUri_fae64630d49589f3e5d73b534da0e19a implements UriAnnotaionHandlerInit {
    @Override
    public void init(UriHandlerRegistry registry) {
            // The trailing arguments are varargs, so one method can take several strings, as http
            // and https here and pro and embedweb below.
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "handleHttpUrl", "http", "https");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "dial", "tel");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "jsAlert", "hbgjwebalert");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "handlePro", "pro", "embedweb");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "handleSystemBrowser", "systembrowser");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "handleApprateGuide", "apprateguide");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "navigationBack", "navigationback");
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "openThirdApp", "openThirdApp");
            // The method name and its single string are the same here, as with openThirdApp above.
            registry.register(null, null, "Dings", true, "com.app.core.router.Router", "nativeapi", "nativeapi");
    }
}
