/*
 * Track group whose only state is its mutable track count, length.
 */
package unnamed;

public final class TrackGroupInfo {
    public int length;
}
