/*
 * Tests SubtitleCueBuilder.build, which turns integer alignment, position, anchor and line
 * settings into a CueBuilder. Known values pass through unchanged, and an unset position and
 * anchor are derived from the alignment, with the size capped by the room left. Line handling
 * depends on the line type, and an anchor out of range gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Layout.Alignment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleCueBuilderTest {
    private static CueBuilder build(int alignment, float position, int anchor, float line, int lineType) {
        SubtitleCueBuilder s = new SubtitleCueBuilder();
        s.text = "hi";
        s.textAlignment = alignment;
        s.position = position;
        s.positionAnchor = anchor;
        s.line = line;
        s.lineType = lineType;
        return s.build();
    }

    /**
     * The unset marker equals -Float.MAX_VALUE.
     */
    static final float UNSET = -3.4028235E38F;

    @Test
    public void buildsCue() {
        CueBuilder c = build(1, 0.3F, 1, 0.2F, 0);
        assertEquals("hi", c.text);
        assertEquals(Alignment.ALIGN_NORMAL, c.textAlignment);
        // Size 0.6 comes from position 0.3 with anchor 1: twice the distance to the nearer edge, 2
        // × 0.3.
        assertEquals("0.3 1 0.2 0 0.6", c.position + " " + c.positionAnchor + " " + c.line + " " + c.lineType + " " + c.size);
    }

    @Test
    public void unsetPositionAndAnchorFollowAlignmentAndCapSize() {
        Alignment[] alignments = {Alignment.ALIGN_NORMAL, Alignment.ALIGN_CENTER, Alignment.ALIGN_OPPOSITE, Alignment.ALIGN_NORMAL, Alignment.ALIGN_OPPOSITE};
        // Each entry is position, anchor and size for alignments 1 to 5. The size is 1 − position
        // for anchor 0, position for anchor 2, and twice the distance to the nearer edge for
        // anchor 1; for example 0.5 gives 1.0.
        String[] expected = {"0.5 0 0.5", "0.5 1 1.0", "0.5 2 0.5", "0.0 0 1.0", "1.0 2 1.0"};
        for (int a = 1; a <= 5; a++) {
            CueBuilder c = build(a, UNSET, Integer.MIN_VALUE, UNSET, 1);
            assertEquals(alignments[a - 1], c.textAlignment);
            assertEquals(expected[a - 1], c.position + " " + c.positionAnchor + " " + c.size);
        }
        // Centred at 0.8, the nearer edge is 0.2 away, so the size is 2 × 0.2 = 0.4.
        assertEquals(0.4F, build(2, 0.8F, 1, UNSET, 1).size, 1e-6F);
    }

    @Test
    public void lineRules() {
        // With line type 0, lines of 1.5, −0.2 and unset all come out as 1; with line type 1, the
        // line passes through unchanged, unset included.
        assertEquals(1F, build(2, UNSET, 1, 1.5F, 0).line, 0F);
        assertEquals(1F, build(2, UNSET, 1, -0.2F, 0).line, 0F);
        assertEquals(1F, build(2, UNSET, 1, UNSET, 0).line, 0F);
        assertEquals(UNSET, build(2, UNSET, 1, UNSET, 1).line, 0F);
        assertEquals(5F, build(2, UNSET, 1, 5F, 1).line, 0F);
    }

    @Test
    public void badAnchorGivesNullAndUnknownAlignmentLeavesItNull() {
        // Anchor 3 lies outside 0 to 2, so build returns null; alignment 9 has no mapping and
        // leaves textAlignment null.
        assertNull(build(2, 0.5F, 3, UNSET, 1));
        assertNull(build(9, UNSET, Integer.MIN_VALUE, UNSET, 1).textAlignment);
    }
}
