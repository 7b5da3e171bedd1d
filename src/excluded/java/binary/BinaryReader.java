/*
 * Reads fixed-width integers and four-character tags from an InputSource in either byte order.
 * Every read method fills one shared four-byte per-thread scratch array through the inherited read
 * call and assembles the value from it, so each value must be taken from the array before the next
 * read on the same thread.
 */
package binary;

import android.text.TextUtils;

import java.io.IOException;

import stream.BaseReader;
import stream.InputSource;

 public class BinaryReader extends BaseReader {
    /**
     * Per-thread scratch array, so concurrent readers on different threads never overwrite each
     * other's bytes.
     */
    private static ThreadLocal<byte[]> buffer = new ThreadLocal<>();
    
    /**
     * Creates the four-byte array lazily on a thread's first use and returns that same array on
     * later calls.
     */
    protected static byte[] threadBuffer() {
        byte[] bytes = buffer.get();
        if (bytes == null) {
          bytes = new byte[4];
          buffer.set(bytes);
        }
        return bytes;
    }
  
    public BinaryReader(InputSource source) {
        super(source);
    }
    
    public boolean matchesTag(String expectedTag) throws IOException {
        // A null, empty or non-four-character tag returns false before reading, so the stream is
        // not advanced in that case.
        if (TextUtils.isEmpty(expectedTag) || expectedTag.length() != 4) return false;
        int tag = readLittleEndianInt();
        for (int i = 0; i < 4; i++) {
            // Byte i of the little-endian int must equal character i; for "RIFF" the stream bytes
            // must be 'R','I','F','F' in that order.
            if (((tag >> i * 8) & 0xFF) != expectedTag.charAt(i)) return false;
        }
        return true;
    }
  
    public int readLittleEndianInt() throws IOException {
        byte[] bytes = threadBuffer();
        read(bytes, 0, 4);
        return ((bytes[0]) & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16)
          | ((bytes[3] & 0xFF) << 24);
    }
    
    public int readBigEndianInt() throws IOException {
        byte[] bytes = threadBuffer();
        read(bytes, 0, 4);
        return ((bytes[3]) & 0xFF) | ((bytes[2] & 0xFF) << 8) | ((bytes[1] & 0xFF) << 16)
          | ((bytes[0] & 0xFF) << 24);
    }
    
    public short readBigEndianShort() throws IOException {
        byte[] bytes = threadBuffer();
        read(bytes, 0, 2);
        // Bytes 0x12,0x34 give 0x1234; 0xFF,0xFF give -1 because the cast to short keeps the sign
        // bit.
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

}
