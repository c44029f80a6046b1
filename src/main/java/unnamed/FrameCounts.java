/*
 * Holds two mutable counters, dropped frames and skipped frames, both starting at zero.
 */
package unnamed;

public final class FrameCounts {
    public int droppedFrames;
    public int skippedFrames;
}
