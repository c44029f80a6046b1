/*
 * Forwards Choreographer frame callbacks to the owner's vsync listener. Each call passes how late
 * the callback ran, the owner's refresh period and this callback's vsync id. Afterwards it records
 * itself as the owner's last callback.
 */
package unnamed;

import android.view.Choreographer;

public final class VsyncFrameCallback implements Choreographer.FrameCallback {
   public final FrameScheduler owner;
   public long vsyncId;

   public VsyncFrameCallback(FrameScheduler owner, long vsyncId) {
      this.owner = owner;
      this.vsyncId = vsyncId;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      long nowNanos = System.nanoTime();
      long offsetNanos = nowNanos - frameTimeNanos;
      // Clamped so that a frame time ahead of nanoTime never gives a negative delay.
      if (offsetNanos < 0L) {
         offsetNanos = 0L;
      }

      this.owner.vsyncListener.onVsync(offsetNanos, this.owner.refreshPeriodNanos, this.vsyncId);
      this.owner.lastCallback = this;
   }
}
