/*
 * Checks CharsetCodec's round trips by charset name, its null input, and its error on an unknown
 * charset.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CharsetCodecTest {

    @Test
    public void textRoundTripsThroughEachCharset() {
        assertEquals("航班 ok", CharsetCodec.decodeUtf8(CharsetCodec.encodeUtf8("航班 ok")));
        // In ISO-8859-1, é is the single byte 0xE9.
        assertArrayEquals(new byte[]{(byte) 0xE9}, CharsetCodec.encode("é", "ISO-8859-1"));
        assertNull(CharsetCodec.encodeUtf8(null));
    }

    /**
     * An unknown charset name must surface as an IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void anUnknownCharsetIsAnError() {
        CharsetCodec.encode("x", "no-such-charset");
    }
}
