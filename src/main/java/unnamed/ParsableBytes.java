/*
 * Reads a byte array through a cursor: each read moves position forward, and bytesLeft counts what
 * remains before limit, which starts at the array's length.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Bytes read from position up to limit; ints are big-endian. */
public final class ParsableBytes {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableBytes(int size) {
        this(new byte[size]);
    }

    public ParsableBytes(byte[] data) {
        this.data = data;
        limit = data.length;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int readInt() {
        // ByteBuffer's default order is big-endian, so bytes 01 02 03 04 give 0x01020304.
        int value = ByteBuffer.wrap(data).getInt(position);
        position += 4;
        return value;
    }
}
