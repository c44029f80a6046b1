/*
 * Converts a time given in microseconds into another long value.
 */
package unnamed;

public interface TimestampScaler {
    long scaleTimestamp(long timeUs);
}
