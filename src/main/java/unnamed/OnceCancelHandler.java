/*
 * Wraps a CancelCallback so it runs at most once, even when handle is called several times or from
 * several threads. An atomic compare-and-set on a volatile int flag lets only the first call
 * through to the delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCancelHandler extends JobListener {
   public final CancelCallback delegate;
   // Looked up by name through INVOKED_UPDATER.
   private volatile int _invoked$volatile;
   /**
    * The name string must match the field declared above, or newUpdater throws when the class
    * loads.
    */
   public static final AtomicIntegerFieldUpdater INVOKED_UPDATER =
      AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler.class, "_invoked$volatile");

   public OnceCancelHandler(CancelCallback delegate) {
      this.delegate = delegate;
      this._invoked$volatile = 0;
   }

   @Override
   public final boolean isHandled() {
      return true;
   }

   @Override
   public final void handle(Throwable cause) {
      // Only the first call reaches the delegate.
      if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
         this.delegate.invoke(cause);
      }

   }
}
