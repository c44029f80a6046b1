/*
 * Reads zero-terminated UTF-8 strings and big-endian 32- and 64-bit numbers from a byte array,
 * advancing one shared position. readString stops at limit, while the number readers move four
 * bytes per int without looking at limit.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** Reads big-endian values from data[position..limit). */
public final class ByteReader {
    public final byte[] data;
    public int position;
    public final int limit;

    public ByteReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Reads up to a 0 byte (skipped) or the limit; null when nothing is left. */
    public String readString() {
        if (position >= limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String s = new String(data, position, end - position, StandardCharsets.UTF_8);
        // Steps past the terminator but never beyond limit. With "ab\0c" and limit 4, successive
        // calls give "ab" (position 3), then "c" (position 4), then null.
        position = Math.min(end + 1, limit);
        return s;
    }

    public long readLong() {
        // The low half is read unsigned so that its top bit cannot spread into the high half.
        return (long) readInt() << 32 | readUnsignedInt();
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Each byte is shifted in from the right, so bytes 00 00 01 02 give 258.
            value = value << 8 | data[position++] & 0xFF;
        }
        return value;
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
