/*
 * Reads bit fields most significant bit first from a byte array, using a single bit position that
 * the byte-level calls move by 8 per byte.
 */
package unnamed;

/** Reads big-endian bit fields from a byte array; the position is in bits. */
public final class BitReader {
    public final byte[] data;
    public int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
    }

    public void skipBits(int n) {
        bitPosition += n;
    }

    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++, bitPosition++) {
            // Takes bit 7 minus position%8 of the current byte. For example, from byte 0xA0 at
            // position 0, reading 3 bits gives 101, which is 5. Reading more than 32 bits shifts
            // the earliest bits out.
            value = value << 1 | data[bitPosition >> 3] >> (7 - (bitPosition & 7)) & 1;
        }
        return value;
    }

    public int getBytePosition() {
        // Rounds down, so bit 13 lies in byte 1.
        return bitPosition >> 3;
    }

    public void skipBytes(int n) {
        bitPosition += n * 8;
    }

    public void readBytes(byte[] target, int n) {
        for (int i = 0; i < n; i++) {
            target[i] = (byte) readBits(8);
        }
    }

    public void setPosition(int bit) {
        bitPosition = bit;
    }
}
