/*
 * Builds a "type,subtype" routing key for "weixinhbgj" URIs; empty input or any other scheme gives
 * an empty key.
 */
package com.app.core.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.peltemex.annotationprocessor.annotation.UriKeyConverter;
import com.app.utility.UrlUtils;

/**
 * 根据uri中的两参数进行区分
 */
public class SubTypeKeyConverter implements UriKeyConverter {
    @Override
    public String[] getSchemes() {
        return new String[]{"weixinhbgj"};
    }

    @Override
    public String getKey(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";
        Uri mUri = Uri.parse(uri);
        String scheme = mUri.getScheme();
        // The scheme match is case-sensitive, as in the other converters.
        if (!TextUtils.equals("weixinhbgj", scheme))
            return "";
        String type = UrlUtils.getQueryParam("type", uri);
        String subType = UrlUtils.getQueryParam("subtype", uri);
        return String.format("%s,%s", type, TextUtils.isEmpty(subType) ? "default" : subType);
    }
}
