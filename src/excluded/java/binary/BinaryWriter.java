/*
 * Extends BaseWriter with big-endian buffer ordering and explicit four-byte integer writers in
 * either byte order.
 */
package binary;

import java.nio.ByteOrder;

import stream.BaseWriter;

public class BinaryWriter extends BaseWriter {
    @Override
    public void allocate(int i) {
      super.allocate(i);
      // Reapplies big-endian order after each allocation so the inherited buffer's order is set
      // for that allocation.
      buffer.order(ByteOrder.BIG_ENDIAN);
    }
    
    /**
     * Writes byte by byte, so the result ignores the buffer's order: 0x11223344 becomes 44 33 22
     * 11.
     */
    public void writeLittleEndianInt(int i) {
        writeByte((byte) ((i >> 0) & 0xFF));
        writeByte((byte) ((i >> 8) & 0xFF));
        writeByte((byte) ((i >> 16) & 0xFF));
        writeByte((byte) ((i >> 24) & 0xFF));
    }
    
    /**
     * 0x11223344 becomes 11 22 33 44.
     */
    public void writeBigEndianInt(int i) {
        writeByte((byte) ((i >> 24) & 0xFF));
        writeByte((byte) ((i >> 16) & 0xFF));
        writeByte((byte) ((i >> 8) & 0xFF));
        writeByte((byte) ((i >> 0) & 0xFF));
    }
}
