/*
 * An empty type carried by PlayerListener and by PlayerStateHolder.State.
 */
package unnamed;

public final class MediaInfo {}
