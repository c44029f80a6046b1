/*
 * Builds a list of track entries for a group from per-track support values.
 */
package unnamed;

public interface TrackCandidateFactory {
    ItemList createTracks(int rendererIndex, TrackGroupInfo group, int[] support);
}
