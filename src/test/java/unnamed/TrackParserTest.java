/*
 * Tests TrackParser on hand-built byte arrays. Type 0 parses an application table and keeps only
 * applications with control code 1 that carry both the URL and the PATH bytes. Type 1 parses an
 * event message made of scheme, value, duration, id and data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TrackParserTest {
    /** Ints become bytes, Strings ASCII bytes, byte[] themselves. */
    static byte[] b(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so each int must fit
            // in one byte.
            if (p instanceof Integer) out.write((Integer) p);
            else out.writeBytes(p instanceof String ? ((String) p).getBytes(StandardCharsets.US_ASCII) : (byte[]) p);
        }
        return out.toByteArray();
    }

    static final byte[] URL = b(2, 14, 0, 3, 0, 9, "http://a/", 0), PATH = b(21, 5, "x.htm");

    /** An application: ids, control code, then its descriptors. */
    static byte[] app(int controlCode, byte[] descriptors) {
        return b(0, 0, 0, 1, 0, 1, controlCode, 0xF0, descriptors.length, descriptors);
    }

    static ParseResult ait(int tableId, byte[] apps) {
        // The length byte 13 + apps.length counts the five header bytes, the two-byte empty loop,
        // the two-byte application loop length, the applications themselves and the four trailing
        // bytes.
        byte[] t = b(tableId, 0xB0, 13 + apps.length, 0, 1, 0xC1, 0, 0, 0xF0, 0, 0xF0, apps.length, apps, 0, 0, 0, 0);
        return new TrackParser(0).parseTracks(new ParseOptions(), ByteBuffer.wrap(t));
    }

    @Test
    public void aitKeepsApplicationsWithUrlAndPath() {
        ParseResult r = ait(0x74, b(app(1, b(URL, PATH)), app(2, URL)));
        assertEquals(1, r.entries.size());
        assertEquals("Ait(controlCode=1,url=http://a/x.htm)", r.entries.get(0).toString());
        // Table id 0x75 gives null, and so does a table whose only application has control code 2
        // and no PATH.
        assertNull(ait(0x75, app(1, b(URL, PATH))));
        assertNull(ait(0x74, app(2, URL)));
    }

    @Test
    public void otherTrackTypeParsesEventMessage() {
        // Two zero-terminated strings come first, then the big-endian words 0, 7, 1 and 2. The
        // last two words form the id 1<<32|2, and the remaining bytes 9 and 8 are the data.
        byte[] p = b("urn:x", 0, "v", 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 1, 0, 0, 0, 2, 9, 8);
        EventEntry e = (EventEntry) new TrackParser(1).parseTracks(new ParseOptions(), ByteBuffer.wrap(p)).entries.get(0);
        assertEquals("urn:x v 7 " + (1L << 32 | 2), e.scheme + " " + e.value + " " + e.durationMs + " " + e.id);
        assertArrayEquals(new byte[] {9, 8}, e.data);
    }
}
