/*
 * Builds a routing key from a URI's scheme, and adds its "showtype" query parameter after a comma
 * when that value is non-empty.
 */
package com.app.core.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.peltemex.annotationprocessor.annotation.UriKeyConverter;
import com.app.utility.UrlUtils;

/**
 * 根据scheme进行转换的key转换器，对于uri由scheme简单区分的可以使用此key转换器
 */
public class SchemeKeyConvert implements UriKeyConverter {

    @Override
    public String[] getSchemes() {
        return new String[]{"http", "https", "tel", "file", "hbgjwebalert"};
    }

    @Override
    public String getKey(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";
        Uri mUri = Uri.parse(uri);
        String scheme = mUri.getScheme();
        // A relative URI has no scheme, so it gets an empty key.
        if (TextUtils.isEmpty(scheme))
            return "";

        String showType = UrlUtils.getQueryParam("showtype", uri);

        StringBuilder result = new StringBuilder(scheme);
        if (!TextUtils.isEmpty(showType)) {
            result.append(",");
            result.append(showType);
        }
        return result.toString();
    }
}
