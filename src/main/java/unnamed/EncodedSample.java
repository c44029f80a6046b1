/*
 * Holds one sample's timestamp in microseconds and its bytes; the array is kept by reference.
 */
package unnamed;

public final class EncodedSample {
    public final long timeUs;
    public final byte[] bytes;

    public EncodedSample(long timeUs, byte[] bytes) {
        this.timeUs = timeUs;
        this.bytes = bytes;
    }
}
