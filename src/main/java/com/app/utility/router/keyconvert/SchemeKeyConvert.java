/*
 * Makes a routing key from a link's scheme, in lower case, and its optional "showtype" value,
 * joined by a comma, for the schemes listed in getSchemes.
 */
package com.app.utility.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.app.utility.UrlUtils;
import com.peltemex.annotationprocessor.annotation.UriKeyConverter;

public class SchemeKeyConvert implements UriKeyConverter {
    @Override
    public String getKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A link without a scheme, such as a bare path, maps to "".
        if (TextUtils.isEmpty(scheme)) {
            return "";
        }
        //以上被拆分scheme和showtype两部分，作为组合key
        String showType = UrlUtils.getQueryParam("showtype", url);
        // The scheme is lower-cased so "HTTPS" and "https" give the same key. An https link with
        // showtype=2 gives "https,2", and one without showtype gives just "https".
        StringBuilder builder = new StringBuilder(scheme.toLowerCase());
        if (!TextUtils.isEmpty(showType)) {
            //用逗号(,)拆分，分别代表scheme和showtype
            builder.append(",");
            builder.append(showType);
        }
        return builder.toString();
    }

    @Override
    public String[] getSchemes() {
        return new String[]{"http", "https", "tel", "file", "hbgjwebalert", "pro", "embedweb", "systembrowser", "apprateguide", "navigationback", "openthirdapp", "nativeapi"};
    }
}
