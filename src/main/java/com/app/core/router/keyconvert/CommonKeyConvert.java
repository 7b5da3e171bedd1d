/*
 * Turns a "weixinhbgj" URI into a routing key, which is the value of its "type" query parameter;
 * empty input or any other scheme gives an empty key.
 */
package com.app.core.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.peltemex.annotationprocessor.annotation.UriKeyConverter;
import com.app.utility.UrlUtils;

public class CommonKeyConvert implements UriKeyConverter {
    @Override
    public String[] getSchemes() {
        return new String[]{"weixinhbgj"};
    }

    @Override
    public String getKey(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";
        Uri mUri = Uri.parse(uri);
        // The scheme match is case-sensitive.
        if (!TextUtils.equals("weixinhbgj", mUri.getScheme()))
            return "";
        return UrlUtils.getQueryParam("type", uri);
    }
}
