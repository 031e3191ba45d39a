/*
 * Holds a byte array with a mutable offset into it; constructors take array and offset in either
 * order, or allocate a zeroed array starting at offset 0.
 */
package barcode;

public final class ByteSegment {
    public final byte[] data;
    public int offset;

    public ByteSegment(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public ByteSegment(int offset, byte[] data) {
        this.offset = offset;
        this.data = data;
    }

    public ByteSegment(int size) {
        this.data = new byte[size];
        this.offset = 0;
    }
}
