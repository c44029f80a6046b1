/*
 * An immutable sample holding an event's scheme, value, duration in milliseconds, id and raw
 * bytes. The data array is stored by reference, not copied.
 */
package unnamed;

public final class EventEntry implements Sample {
    public final String scheme;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] data;

    public EventEntry(String scheme, String value, long durationMs, long id, byte[] data) {
        this.scheme = scheme;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.data = data;
    }
}
