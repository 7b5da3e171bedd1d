/*
 * Checks the converters that turn a URL into a route key. SchemeKeyConvert lowercases the scheme
 * and adds ",<showtype>" when the URL has one. CommonKeyConvert gives the type parameter of dings
 * links and an empty key for other schemes. SubTypeKeyConverter appends the subtype, or "default"
 * when there is none.
 */
package com.app.utility.router.keyconvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyConvertTest {

    @Test
    public void schemeKeyIsTheLowerCaseSchemeWithItsShowtype() {
        SchemeKeyConvert convert = new SchemeKeyConvert();
        assertEquals("tel", convert.getKey("tel:10086"));
        assertEquals("https,2", convert.getKey("https://h5.example/a?showtype=2"));
        // The mixed-case scheme is lowercased in the key.
        assertEquals("openthirdapp", convert.getKey("openThirdApp://open?appurl=x"));
    }

    @Test
    public void dingsKeysAreTheTypeAndSubtype() {
        assertEquals("123", new CommonKeyConvert().getKey("dings://popup?type=123&subtype=4"));
        assertEquals("123,default", new SubTypeKeyConverter().getKey("dings://popup?type=123"));
        assertEquals("", new CommonKeyConvert().getKey("https://h5.example/?type=123"));
    }
}
