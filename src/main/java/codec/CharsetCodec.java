/*
 * Converts strings to and from byte arrays in a named charset, with UTF-8 shortcuts. Null input
 * comes back as null, and an unknown charset name becomes an unchecked IllegalStateException.
 */
package codec;

import java.io.UnsupportedEncodingException;

public class CharsetCodec {
    /**
     * 指定编码格式，将字符串编码为byte[]
     */
    public static byte[] encode(String source, String format) {
        // Null maps to null, so callers must handle a null result.
        if (source == null) {
            return null;
        }
        try {
            return source.getBytes(format);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingException(format, e);
        }
    }

    /**
     * 以UTF-8编码为byte[]
     */
    public static byte[] encodeUtf8(String source) {
        // Every Java platform must support UTF-8, so the exception path is not reached from here.
        return encode(source, "UTF-8");
    }

    private static IllegalStateException newEncodingException(
            String format,
            UnsupportedEncodingException e
    ) {
        // The message is the format name, a colon and e's toString; e is not set as the cause.
        return new IllegalStateException(format + ": " + e);
    }

    /**
     * 指定编码格式，将byte[]解码为String
     */
    public static String decode(byte[] source, String format) {
        if (source == null) {
            return null;
        }
        try {
            return new String(source, format);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingException(format, e);
        }
    }

    /**
     * UTF-8编码方式的byte[]解码为String
     */
    public static String decodeUtf8(byte[] source) {
        return decode(source, "UTF-8");
    }
}
