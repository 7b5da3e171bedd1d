package com.peltemex.componentmanager.router.generated;

import com.peltemex.componentmanager.router.common.UriAnnotaionHandlerInit;
import com.peltemex.componentmanager.router.common.UriHandlerRegistry;

/**
 * Registers the Router methods under URI schemes; each call passes the class name, the method name
 * and then one or more schemes.
 */
public class UriRouter_RouterUri_fae64630d49589f3e5d73b534da0e19a implements UriAnnotaionHandlerInit {
    @Override
    public void init(UriHandlerRegistry r) {
            // Both http and https map to handleHttpUrl, so a change here affects every web URL.
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "handleHttpUrl", "http", "https");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "dial", "tel");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "jsAlert", "hbgjwebalert");
            // One handler serves two schemes, pro and embedweb.
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "handlePro", "pro", "embedweb");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "handleSystemBrowser", "systembrowser");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "handleApprateGuide", "apprateguide");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "navigationBack", "navigationback");
            // This scheme keeps its mixed case, unlike the others, so matching may depend on case.
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "openThirdApp", "openThirdApp");
            r.register((String) null, (String) null, "Dings", true, "com.app.core.router.Router", "nativeapi", "nativeapi");
    }
}
