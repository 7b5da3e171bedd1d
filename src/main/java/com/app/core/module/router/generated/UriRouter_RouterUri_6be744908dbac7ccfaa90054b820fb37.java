/*
 * Fills a URI handler registry with two entries: http and https go to the named router class's
 * handleHttpUrl, and pro and embedweb go to its handlePro.
 */
package com.app.core.module.router.generated;

import com.app.core.module.router.common.UriAnnotaionHandlerInit;

import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

public class UriRouter_RouterUri_6be744908dbac7ccfaa90054b820fb37 implements UriAnnotaionHandlerInit {

    @Override
    public void init(UriHandlerRegistry registry) {
        registry.register(null, null, "Dings", true, "com.app.utility.router.Router", "handleHttpUrl", "http", "https");
        registry.register(null, null, "Dings", true, "com.app.utility.router.Router", "handlePro", "pro", "embedweb");
    }
}
