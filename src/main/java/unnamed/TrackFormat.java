/*
 * Empty type that serves as the format field of SessionStats.
 */
package unnamed;

public final class TrackFormat {}
