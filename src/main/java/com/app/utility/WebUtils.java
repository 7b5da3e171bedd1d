/*
 * Thin helpers around WebView: one runs JavaScript while ignoring both failures and results, the
 * other turns a relative link into an absolute one against a base URL.
 */
package com.app.utility;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

public class WebUtils {

    public static void init() {
    }

    public static void evaluateJs(WebView webView, String js) {
        // A null view or empty script does nothing. The null callback discards the script's
        // result.
        if (webView != null && !TextUtils.isEmpty(js)) {
            try {
                webView.evaluateJavascript(js, null);
            } catch (Exception ignored) {
            }
        }
    }

    public static String resolveUrl(String url, String baseUrl) {
        // Only a URL that URLUtil rejects is resolved. For example, "img/a.png" against a base
        // ending "/p/index.html" becomes ".../p/img/a.png". If the resolution throws
        // MalformedURLException, the input is returned as is.
        if (!URLUtil.isValidUrl(url)) {
            try {
                url = new URL(new URL(baseUrl), url).toString();
            } catch (MalformedURLException e) {
                return url;
            }
        }
        return url;
    }
}
