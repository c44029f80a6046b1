/*
 * Tests four small pieces. OnceCancelHandler forwards only the first throwable it gets, and
 * VsyncFrameCallback reports clamped frame lateness to the FrameScheduler's listener before
 * recording itself as lastCallback. WindowInsetsCompat wraps platform insets with value equality,
 * and AtomHeader reads a type and a size from a single eight-byte peek.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPiecesTest {
    @Test
    public void onceCancelHandlerPassesOnlyFirstHandle() {
        List<Throwable> got = new ArrayList<>();
        OnceCancelHandler h = new OnceCancelHandler(got::add);
        Throwable first = new Throwable();
        h.handle(first);
        h.handle(new Throwable());
        assertEquals(List.of(first), got);
    }

    @Test
    public void vsyncLatenessClampedAndListenerToldFirst() {
        FrameScheduler s = new FrameScheduler();
        s.refreshPeriodNanos = 16;
        List<Long> got = new ArrayList<>();
        s.vsyncListener = (offset, period, id) -> {
            // The listener runs before lastCallback is set, so it must still see null here.
            assertNull(s.lastCallback);
            got.add(offset);
            got.add(period);
            got.add(id);
        };
        VsyncFrameCallback cb = new VsyncFrameCallback(s, 3);
        // A frame time far in the future gives a negative lateness, which comes out clamped to 0,
        // followed by period 16 and id 3.
        cb.doFrame(Long.MAX_VALUE);
        assertEquals(List.of(0L, 16L, 3L), got);
        assertSame(cb, s.lastCallback);
        // Cleared so that the listener's null check also holds on the second call.
        s.lastCallback = null;
        // A frame time one millisecond in the past gives a lateness of at least 1,000,000 ns.
        cb.doFrame(System.nanoTime() - 1_000_000);
        assertTrue(got.get(3) >= 1_000_000);
    }

    @Test
    public void windowInsetsCompatPicksSdkImplementationAndEquality() {
        WindowInsets insets = new WindowInsets.Builder().build();
        WindowInsetsCompat c = WindowInsetsCompat.toWindowInsetsCompat(insets);
        // For the SDK this runs on, the wrapper picks InsetsImpl34.
        assertEquals(InsetsImpl34.class, c.impl.getClass());
        // Two wrappers of the same WindowInsets are equal and have equal hashes; a 9-pixel status
        // bar inset makes them differ, and a null input throws.
        assertEquals(c, WindowInsetsCompat.toWindowInsetsCompat(insets));
        assertEquals(c.hashCode(), WindowInsetsCompat.toWindowInsetsCompat(insets).hashCode());
        assertNotEquals(c, WindowInsetsCompat.toWindowInsetsCompat(new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 9, 0, 0)).build()));
        assertThrows(NullPointerException.class, () -> WindowInsetsCompat.toWindowInsetsCompat(null));
    }

    @Test
    public void atomHeaderPeeksEightBytes() {
        // The first four bytes, big-endian, give type 1 and the next four give size 16; the
        // trailing 42 is never read.
        byte[] stream = {0, 0, 0, 1, 0, 0, 0, 16, 42};
        List<Integer> lengths = new ArrayList<>();
        PeekableInput input = (target, offset, length) -> {
            lengths.add(length);
            System.arraycopy(stream, 0, target, offset, length);
        };
        AtomHeader h = AtomHeader.peek(input, new ByteReader(new byte[8], 8));
        assertEquals("1 16", h.type + " " + h.size);
        // Exactly one peek is made, and it is eight bytes long.
        assertEquals(List.of(8), lengths);
    }
}
