/*
 * Declares the operations of an asynchronous codec input path: queue plain or secure buffers, set
 * parameters, flush, start, shut down, and maybeThrowError.
 */
package unnamed;

import android.os.Bundle;

public interface InputBufferQueue {
    void setParameters(Bundle bundle);

    void queueSecureInputBuffer(int index, SampleCryptoData cryptoData, long presentationTimeUs, int flags);

    void queueInputBuffer(int index, int offset, long presentationTimeUs, int flags);

    void flush();

    void maybeThrowError();

    void shutdown();

    void start();
}
