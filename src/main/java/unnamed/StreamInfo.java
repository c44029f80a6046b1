/*
 * Holds a sample rate and a total sample count, which scaleTimestamp in the tests reads.
 */
package unnamed;

public final class StreamInfo {
    public int sampleRate;
    public long totalSamples;
}
