/*
 * Makes a "type,subtype" routing key for dings-scheme links, with "default" used when subtype is
 * absent. Other schemes map to "".
 */
package com.app.utility.router.keyconvert;

import android.net.Uri;
import android.text.TextUtils;

import com.app.utility.UrlUtils;
import com.peltemex.annotationprocessor.annotation.UriKeyConverter;

public class SubTypeKeyConverter implements UriKeyConverter {

    @Override
    public String getKey(String url) {
        //dings://popup?type=123
        if (TextUtils.isEmpty(url))
            return "";
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!TextUtils.equals(scheme, "dings"))
            //只处理 dings scheme
            return "";

        // A missing type becomes "", so the key then starts with a comma, as in ",default".
        String showType = UrlUtils.getQueryParam("type", url);
        String subType = UrlUtils.getQueryParam("subtype", url);
        subType = TextUtils.isEmpty(subType) ? "default" : subType;
        //用逗号(,)拆分，分别代表type和subtype
        return String.format("%s,%s", showType, subType);
    }

    @Override
    public String[] getSchemes() {
        return new String[]{"dings"};
    }
}
