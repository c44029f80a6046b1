/*
 * Holds the vsync listener, the refresh period in nanoseconds and the most recently stored
 * VsyncFrameCallback.
 */
package unnamed;

public final class FrameScheduler {
    public VsyncListener vsyncListener;
    public long refreshPeriodNanos;
    public VsyncFrameCallback lastCallback;

    public interface VsyncListener {
        void onVsync(long offsetNanos, long periodNanos, long vsyncId);
    }
}
