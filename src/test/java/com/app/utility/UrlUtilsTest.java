/*
 * Checks UrlUtils' query handling. appendQuery form-encodes values and appends them to an existing
 * query, leaving out null values. parseQueryMap and getQueryParam decode them back. parseQuery
 * keeps '=' inside unencoded values. appendQueryParams handles a trailing '?', an empty map and a
 * null URL. removeParams drops parameters by exact name.
 */
package com.app.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void queryIsRebuiltAndParsedBack() {
        // A LinkedHashMap fixes the order of the appended pairs, so the exact expected string can
        // match.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("title", "a b&c");
        params.put("data", "aGk=");
        params.put("empty", null);
        String url = UrlUtils.appendQuery("https://h5.example/app/omni.html?isapp=true", params);

        // Form encoding turns the space into '+', '&' into %26 and '=' into %3D. The null "empty"
        // value is left out entirely.
        assertEquals("https://h5.example/app/omni.html?isapp=true&title=a+b%26c&data=aGk%3D", url);
        HashMap<String, String> parsed = UrlUtils.parseQueryMap(url, null);
        assertEquals("a b&c", parsed.get("title"));
        assertEquals("aGk=", parsed.get("data"));
        assertFalse(parsed.containsKey("empty"));
        assertEquals("a b&c", UrlUtils.getQueryParam("title", url));
    }

    @Test
    public void unencodedValuesKeepTheirEqualsSigns() {
        // Each pair is split only at its first '=', so "sig" keeps "ab==". '&' still splits pairs,
        // so the inner "a=1" ends the "next" value.
        HashMap<String, Object> parsed = UrlUtils.parseQuery("x?next=https://h5.example/p?a=1&sig=ab==");
        assertEquals("https://h5.example/p?a=1", parsed.get("next"));
        assertEquals("ab==", parsed.get("sig"));
    }

    @Test
    public void appendsAfterAnEndingSeparatorAndRemovesParams() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // A URL that already ends in '?' gets no second separator.
        assertEquals("u?a=1", UrlUtils.appendQueryParams("u?", params, false));
        assertEquals("u", UrlUtils.appendQueryParams("u", new HashMap<>(), false));
        assertEquals("", UrlUtils.appendQueryParams(null, params, false));
        assertEquals("b=2", UrlUtils.removeParams("a=1&b=2&c=3", "a", "c"));
        // Only the exact name "id" goes, with both of its occurrences, while "from_id" stays.
        assertEquals("u?from_id=1", UrlUtils.removeParams("u?id=1&from_id=1&id=2", "id"));
    }
}
