/*
 * Pulls caption bytes out of SEI payloads. consume walks the messages by type and size and
 * recognises registered user data that carries GA94 captions. consumeCcData then copies the
 * caption entries to every output, stamped with the given timestamp. Subclasses parse their tracks
 * through parseTracks.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class SampleReader {
    public abstract ParseResult parseTracks(ParseOptions options, ByteBuffer payload);

    public static void checkArgument(boolean condition) {
        if (!condition) {
            // Throws without a message whenever condition is false.
            throw new IllegalArgumentException();
        }
    }

    /** Walks SEI messages and passes each ATSC (GA94) caption message to consumeCcData. */
    public static void consume(long pts, ByteReader sei, SampleQueueOutput[] outputs) {
        byte[] d = sei.data;
        // Each message needs at least a type byte and a size byte, so fewer than two remaining
        // bytes ends the walk.
        while (sei.limit - sei.position > 1) {
            int type = readValue(sei);
            int size = readValue(sei);
            int next = sei.position + size;
            // A size of -1 means the data ended inside a header. A message that runs past limit
            // stops the whole walk, not only that message.
            if (size < 0 || next > sei.limit) {
                return;
            }
            int p = sei.position;
            // user_data_registered_itu_t_t35: country 0xB5, provider 0x0031, "GA94", type 3.
            if (type == 4 && size >= 8 && (d[p] & 0xFF) == 0xB5 && d[p + 1] == 0 && d[p + 2] == 0x31) {
                sei.setPosition(p + 3);
                if (sei.readInt() == 0x47413934 && d[sei.position++] == 3) {
                    consumeCcData(pts, sei, outputs);
                }
            }
            // Jumps to the next message however many bytes the caption path consumed.
            sei.setPosition(next);
        }
    }

    /** A value in bytes, each 0xFF adding 255 and continuing; -1 at the limit. */
    private static int readValue(ByteReader r) {
        int value = 0;
        int b;
        do {
            if (r.position >= r.limit) {
                return -1;
            }
            b = r.data[r.position++] & 0xFF;
            // Each 0xFF byte adds 255 and continues, so the bytes FF FF 05 give 255 + 255 + 5 =
            // 515.
            value += b;
        } while (b == 0xFF);
        return value;
    }

    public static void consumeCcData(long pts, ByteReader cc, SampleQueueOutput[] outputs) {
        int first = cc.data[cc.position++];
        // The first byte's 0x40 bit gates the data; when that bit is clear, nothing is output.
        if ((first & 0x40) == 0) {
            return;
        }
        // One byte after the flags byte is skipped, and the low five bits count 3-byte entries, so
        // 0x43 copies 3 entries, or 9 bytes.
        int start = cc.position + 1;
        cc.setPosition(start + (first & 0x1F) * 3);
        byte[] bytes = Arrays.copyOfRange(cc.data, start, cc.position);
        for (SampleQueueOutput output : outputs) {
            // Every output receives its own EncodedSample, but all of them share the same byte
            // array.
            output.outputSample(new EncodedSample(pts, bytes));
        }
    }
}
