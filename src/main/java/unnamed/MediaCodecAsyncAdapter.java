/*
 * Hands MediaCodec input work to a handler thread: callers fill pooled InputParams and post them
 * to a QueueHandler as message 1 (plain input), 2 (secure input), 3 (flush) or 4 (parameters).
 * start must come first, since it creates the handler on the thread's looper. Each queueing method
 * and setParameters first rethrows any exception stored in pendingError. flush blocks on
 * flushCondition until the handler side opens it.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class MediaCodecAsyncAdapter implements InputBufferQueue {
    /**
     * Shared by all instances and guarded by synchronizing on itself; takeParams draws from it
     * before allocating.
     */
    public static final ArrayDeque pool = new ArrayDeque();
    public final MediaCodec codec;
    public final WaitCondition flushCondition;
    public final HandlerThread handlerThread;
    public QueueHandler handler;
    public boolean started;
    public final AtomicReference pendingError = new AtomicReference();
    public static final Object poolLock = new Object();

    public MediaCodecAsyncAdapter(MediaCodec mediaCodec, HandlerThread handlerThread) {
        this.codec = mediaCodec;
        this.handlerThread = handlerThread;
        this.flushCondition = new WaitCondition();
    }

    /**
     * Takes from the head of the pool when it holds an entry, otherwise allocates; the lock stops
     * two callers from taking the same object.
     */
    public static InputParams takeParams() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return (InputParams) pool.removeFirst();
            }
            return new InputParams();
        }
    }

    @Override
    public final void setParameters(Bundle bundle) {
        maybeThrowError();
        this.handler.obtainMessage(4, bundle).sendToTarget();
    }

    @Override
    public final void queueSecureInputBuffer(int index, SampleCryptoData cryptoData, long presentationTimeUs, int flags) {
        maybeThrowError();
        InputParams params = takeParams();
        params.index = index;
        params.offset = 0;
        params.presentationTimeUs = presentationTimeUs;
        params.flags = flags;
        // Each array is copied into the pooled CryptoInfo's existing array when that one is long
        // enough, else replaced by an exact-length copy; e.g. 3 clear counts copied into an old
        // length-5 array fill slots 0–2 and leave 3–4 unchanged. A null source keeps the existing
        // array.
        MediaCodec.CryptoInfo c = params.cryptoInfo;
        c.numSubSamples = cryptoData.numSubSamples;
        int[] clearData = cryptoData.numBytesOfClearData;
        int[] numBytesOfClearData = c.numBytesOfClearData;
        if (clearData != null) {
            if (numBytesOfClearData != null && numBytesOfClearData.length >= clearData.length) {
                System.arraycopy(clearData, 0, numBytesOfClearData, 0, clearData.length);
            } else {
                numBytesOfClearData = Arrays.copyOf(clearData, clearData.length);
            }
        }
        c.numBytesOfClearData = numBytesOfClearData;
        int[] encryptedData = cryptoData.numBytesOfEncryptedData;
        int[] numBytesOfEncryptedData = c.numBytesOfEncryptedData;
        if (encryptedData != null) {
            if (numBytesOfEncryptedData != null && numBytesOfEncryptedData.length >= encryptedData.length) {
                System.arraycopy(encryptedData, 0, numBytesOfEncryptedData, 0, encryptedData.length);
            } else {
                numBytesOfEncryptedData = Arrays.copyOf(encryptedData, encryptedData.length);
            }
        }
        c.numBytesOfEncryptedData = numBytesOfEncryptedData;
        byte[] keyData = cryptoData.key;
        byte[] key = c.key;
        if (keyData != null) {
            if (key != null && key.length >= keyData.length) {
                System.arraycopy(keyData, 0, key, 0, keyData.length);
            } else {
                key = Arrays.copyOf(keyData, keyData.length);
            }
        }
        // Throws NullPointerException when both the request's key and the pooled array are null;
        // the IV below follows the same rule.
        Objects.requireNonNull(key);
        c.key = key;
        byte[] ivData = cryptoData.iv;
        byte[] iv = c.iv;
        if (ivData != null) {
            if (iv != null && iv.length >= ivData.length) {
                System.arraycopy(ivData, 0, iv, 0, ivData.length);
            } else {
                iv = Arrays.copyOf(ivData, ivData.length);
            }
        }
        Objects.requireNonNull(iv);
        c.iv = iv;
        c.mode = cryptoData.mode;
        // The pattern is rebuilt on every call from the request's encrypt and skip block counts,
        // so a reused CryptoInfo never carries an old pattern.
        c.setPattern(new MediaCodec.CryptoInfo.Pattern(cryptoData.encryptBlocks, cryptoData.skipBlocks));
        this.handler.obtainMessage(2, params).sendToTarget();
    }

    @Override
    public final void queueInputBuffer(int index, int offset, long presentationTimeUs, int flags) {
        maybeThrowError();
        InputParams params = takeParams();
        params.index = index;
        params.offset = offset;
        params.presentationTimeUs = presentationTimeUs;
        params.flags = flags;
        this.handler.obtainMessage(1, params).sendToTarget();
    }

    @Override
    public final void flush() {
        // Does nothing before start. Pending messages are removed first, so queue requests not yet
        // handled are dropped instead of running after the flush.
        if (this.started) {
            try {
                this.handler.removeCallbacksAndMessages(null);
                WaitCondition condition = this.flushCondition;
                synchronized (condition) {
                    // Closing the condition before posting message 3 stops an opening left over
                    // from an earlier flush from ending the wait early.
                    condition.isOpen = false;
                }
                this.handler.obtainMessage(3).sendToTarget();
                // Block until the handler thread has processed the flush message.
                synchronized (condition) {
                    while (!condition.isOpen) {
                        condition.wait();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public final void maybeThrowError() {
        // getAndSet clears the slot, so each stored error is thrown only once.
        RuntimeException runtimeException = (RuntimeException) this.pendingError.getAndSet(null);
        if (runtimeException != null) {
            throw runtimeException;
        }
    }

    @Override
    public final void shutdown() {
        // Flushing first waits for the handler to catch up before its looper quits; started is
        // cleared either way.
        if (this.started) {
            flush();
            this.handlerThread.quit();
        }
        this.started = false;
    }

    @Override
    public final void start() {
        // Calling this more than once has no further effect. The thread must be running before
        // getLooper is called, so the handler is created after start.
        if (!this.started) {
            this.handlerThread.start();
            this.handler = new QueueHandler(this, this.handlerThread.getLooper());
            this.started = true;
        }
    }
}
