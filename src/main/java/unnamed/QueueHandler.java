/*
 * Runs an adapter's queued codec work on the given looper. Message 1 queues a plain input buffer,
 * 2 queues a secure buffer with its CryptoInfo, 3 opens the adapter's flushCondition and wakes its
 * waiters, and 4 applies a parameter Bundle. Any InputParams carried by a message goes back to the
 * shared pool once the message has been handled.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the adapter's messages on its thread; a failure waits in pendingError for the next call. */
public final class QueueHandler extends Handler {
    public final MediaCodecAsyncAdapter adapter;

    public QueueHandler(MediaCodecAsyncAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        MediaCodec codec = adapter.codec;
        // Only the buffer messages carry InputParams. For message 4 the object is a Bundle, so
        // params stays null and nothing is returned to the pool.
        InputParams params = msg.obj instanceof InputParams ? (InputParams) msg.obj : null;
        try {
            switch (msg.what) {
                case 1:
                    // InputParams carries no size, so none is queued.
                    codec.queueInputBuffer(params.index, params.offset, 0, params.presentationTimeUs, params.flags);
                    break;
                case 2:
                    codec.queueSecureInputBuffer(params.index, params.offset, params.cryptoInfo, params.presentationTimeUs, params.flags);
                    break;
                case 3:
                    // Setting isOpen and calling notifyAll inside the monitor lets a waiting
                    // thread see the flag as soon as it wakes.
                    WaitCondition condition = adapter.flushCondition;
                    synchronized (condition) {
                        condition.isOpen = true;
                        condition.notifyAll();
                    }
                    break;
                case 4:
                    codec.setParameters((Bundle) msg.obj);
                    break;
            }
        } catch (RuntimeException e) {
            // compareAndSet keeps only the first failure; later failures are discarded while one
            // is already stored.
            adapter.pendingError.compareAndSet(null, e);
        }
        // Runs after success and failure alike, under a lock on the pool object itself.
        if (params != null) {
            synchronized (MediaCodecAsyncAdapter.pool) {
                MediaCodecAsyncAdapter.pool.addLast(params);
            }
        }
    }
}
