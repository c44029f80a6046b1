/*
 * A cue list together with its start time, end time and duration.
 */
package unnamed;

public final class TimedCues {
    public long startTime;
    public long endTime;
    public long duration;
    public ItemList cues;
}
