/*
 * Checks the lenient number parsing of StringNumbers, with its fallbacks. It also checks
 * TextFormatter's full-width to half-width conversion and its removal of text between a start key
 * and an end key.
 */
package com.app.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextParsingTest {

    @Test
    public void numbersParseLenientlyWithTheirFallbacks() {
        // "12.9" gives 12: the fraction is dropped, not rounded, and the input is not treated as a
        // failure.
        assertEquals(12, StringNumbers.getIntOrDefault("12.9", -1));
        assertEquals(-1, StringNumbers.getIntOrDefault("abc", -1));
        assertEquals(0, StringNumbers.getIntOrZero(null));
        // Spaces around the number are trimmed before parsing.
        assertEquals(1.5f, StringNumbers.getFloatOrZero(" 1.5 "), 0f);
        assertEquals(7L, StringNumbers.getLongOrDefault("x", 7L));
    }

    @Test
    public void fullWidthTextBecomesHalfWidth() {
        // The ideographic space U+3000 becomes an ASCII space, and full-width letters, digits and
        // '!' map to ASCII.
        assertEquals("AB 12!", TextFormatter.toHalfWidth("ＡＢ\u3000１２！"));
    }

    /**
     * The timeout makes a loop that never ends fail the test instead of hanging it.
     */
    @Test(timeout = 20000)
    public void htmlSegmentsAreStripped() {
        assertEquals("Hello world", TextFormatter.stripHtmlSegments("<p><b>Hello</b> world</p>", "<", ">"));
        // a '>' in the text, before a later tag, stays text
        assertEquals("3 > 2 yes", TextFormatter.stripHtmlSegments("<p>3 > 2 <b>yes</b></p>", "<", ">"));
        // a '<' in text without any end key stays as it is
        assertEquals("1 < 2", TextFormatter.stripHtmlSegments("1 < 2", "<", ">"));
    }
}
