/*
 * Makes a routing key for dings-scheme links out of their "type" query value. Anything else gets
 * "".
 */
package com.app.utility.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.app.utility.UrlUtils;
import com.peltemex.annotationprocessor.annotation.UriKeyConverter;

public class CommonKeyConvert implements UriKeyConverter {
    @Override
    public String getKey(String url) {
        //dings://popup?type=123
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The scheme must equal "dings" exactly. TextUtils.equals is case-sensitive, and a null
        // scheme fails this check.
        if (!TextUtils.equals(Uri.parse(url).getScheme(), "dings")) {
            return "";
        }
        return UrlUtils.getQueryParam("type", url);
    }

    @Override
    public String[] getSchemes() {
        return new String[]{"dings"};
    }
}
