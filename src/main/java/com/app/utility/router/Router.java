/*
 * Router handlers that turn web requests into actions. One builds an Intent for an http page
 * unless the request is marked forbidden. The other opens the page named by a "url" query value
 * directly and returns no Intent.
 */
package com.app.utility.router;

import android.content.Intent;

import androidx.annotation.Keep;

import com.app.utility.MapUtils;
import com.app.utility.UrlUtils;

import app.webview.DeviceInfo;

import java.util.HashMap;

import routing.WebRequest;

import routing.WebPageManager;

@Keep
public class Router {

    /**
     * Request flag. When it is true, handleHttpUrl returns null and no page is opened.
     */
    public static final String FIELD_IS_FORBIDDEN = "com.tripnow.dings.core.router.HBRouter.FIELD_IS_FORBIDDEN";

    @Keep
    public static Intent handleHttpUrl(WebRequest request) {
        Intent intent = null;
        if (!request.getBoolean(FIELD_IS_FORBIDDEN, false)) {
            // The same URL string goes both into the created intent and into the URL extra. The
            // title extra may be null if the request has no "title" parameter.
            intent = DeviceInfo.createIntent(request.getContext(), request.getUri().toString());
            intent.putExtra("com.tripnow.dings.WebActivity.INTENT_EXTRA_TITLE", request.getParam("title"));
            intent.putExtra("com.tripnow.dings.WebActivity.INTENT_EXTRA_URL", request.getUri().toString());
        }
        return intent;
    }

    public static Intent handlePro(WebRequest request) {
        // The request's string form is parsed as a query. When a "url" key is present, the page is
        // opened here, and null is returned so the caller has no Intent to start.
        HashMap<String, Object> paramsMap = UrlUtils.parseQuery(request.toString());
        if (paramsMap.containsKey("url")) {
            WebPageManager.open(request.getContext(), MapUtils.getString(paramsMap, "url"));
        }
        return null;
    }
}
