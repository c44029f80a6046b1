/*
 * Wraps one multiplexed stream of a UsbAdbConnection, identified by a local id and a remote id.
 * send only collects outgoing bytes in buffer. flush splits them into WRTE messages no larger than
 * the connection's maxPayload and waits for a response after each one. read gathers the WRTE
 * payloads addressed to localId, answers each with OKAY, and keeps any excess bytes for the next
 * read. close sends CLSE.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.Arrays;

/** One ADB stream (sync: service) of a connection: buffered WRTE out, WRTE payloads in. */
public final class SyncStream implements Closeable {
    // ADB commands: WRTE, OKAY, CLSE.
    static final int WRTE = 1163154007;
    static final int OKAY = 1497451343;
    static final int CLSE = 1163086915;

    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final UsbAdbConnection connection;
    public final int localId;
    public final int remoteId;
    /**
     * Bytes that arrived past the count asked for by the last read; the next read puts them first,
     * so no bytes are lost between calls.
     */
    private byte[] surplus = new byte[0];

    public SyncStream(UsbAdbConnection connection, int localId, int remoteId) {
        this.connection = connection;
        this.localId = localId;
        this.remoteId = remoteId;
    }

    public static void send(SyncStream stream, byte[] bytes) {
        stream.buffer.write(bytes, 0, bytes.length);
    }

    /** Sends the buffer in WRTE messages of at most maxPayload; with onlyFull the rest stays buffered. */
    public void flush(boolean onlyFull) {
        byte[] data = buffer.toByteArray();
        int max = connection.maxPayload;
        int offset = 0;
        // With onlyFull the loop stops once fewer than max bytes remain; otherwise it also sends
        // the short final chunk. Example: with max 4096 and 10000 bytes buffered, onlyFull sends
        // two 4096-byte chunks and keeps 1808 bytes, while a full flush also sends the 1808.
        while (data.length - offset >= max || (!onlyFull && offset < data.length)) {
            int length = Math.min(max, data.length - offset);
            connection.sendMessage(WRTE, localId, remoteId, Arrays.copyOfRange(data, offset, offset + length));
            // Each chunk waits for the peer's response before the next chunk is sent.
            connection.waitForResponse(localId, false);
            offset += length;
        }
        // Reset and then rewrite leave only the unsent tail in the buffer, so later send calls
        // append after it.
        buffer.reset();
        buffer.write(data, offset, data.length - offset);
    }

    /** n bytes of the stream; each WRTE taken is answered OKAY, and bytes past n are kept. */
    public byte[] read(int n) {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        got.write(surplus, 0, surplus.length);
        // A single WRTE can carry more than is still needed, so the total gathered may go past n.
        while (got.size() < n) {
            AdbMessage message = connection.nextMessage(60000);
            if (message == null) {
                // Reached when nextMessage gives null for the 60000 wait passed to it.
                Errors.fail("G\u00f6zl\u00fck yan\u0131t vermedi");
            }
            // Messages for other local ids are skipped and not acknowledged.
            if (message.arg1 != localId) {
                continue;
            }
            if (message.command == CLSE) {
                Errors.fail("G\u00f6zl\u00fck ba\u011flant\u0131y\u0131 kapatt\u0131");
            }
            // Any other command, such as OKAY, is passed over without a reply.
            if (message.command == WRTE) {
                got.write(message.payload, 0, message.payload.length);
                connection.sendMessage(OKAY, localId, remoteId, new byte[0]);
            }
        }
        byte[] all = got.toByteArray();
        // Example: if n is 100 and 150 bytes were gathered, 100 are returned and the other 50
        // become surplus.
        surplus = Arrays.copyOfRange(all, n, all.length);
        return Arrays.copyOf(all, n);
    }

    public void close() {
        connection.sendMessage(CLSE, localId, remoteId, new byte[0]);
    }
}
