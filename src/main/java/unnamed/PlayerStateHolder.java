/*
 * Holds a mutable State whose only field is a MediaInfo.
 */
package unnamed;

public final class PlayerStateHolder {
    public State state;

    public static final class State {
        public MediaInfo mediaInfo;
    }
}
