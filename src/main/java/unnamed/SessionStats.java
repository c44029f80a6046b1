/*
 * Mutable holder of a track format, two frame counters and an int data type.
 */
package unnamed;

public final class SessionStats {
    public TrackFormat format;
    public int droppedFrames;
    public int skippedFrames;
    public int dataType;
}
