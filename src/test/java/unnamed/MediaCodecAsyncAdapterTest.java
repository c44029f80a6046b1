/*
 * Tests MediaCodecAsyncAdapter under Robolectric with a raw audio decoder and a HandlerThread of
 * its own. Adapter calls are carried out on that thread, and an exception the codec throws there
 * comes back from a later adapter call. flush waits for work already running and drops input still
 * queued, and shutdown ends the thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaCodecAsyncAdapterTest {
    private final MediaCodec codec = MediaCodec.createDecoderByType("audio/raw");
    private final HandlerThread thread = new HandlerThread("codec");
    /**
     * Each test gets a fresh codec, thread and adapter, and the constructor starts the adapter
     * before any test body runs.
     */
    private final MediaCodecAsyncAdapter adapter = new MediaCodecAsyncAdapter(codec, thread);

    public MediaCodecAsyncAdapterTest() throws Exception {
        adapter.start();
    }

    @Test
    public void queuesBuffersAndParametersOnItsThread() {
        codec.configure(MediaFormat.createAudioFormat("audio/raw", 44100, 2), null, null, 0);
        codec.start();
        adapter.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 5, 0);
        SampleCryptoData d = new SampleCryptoData();
        d.numSubSamples = 1;
        d.numBytesOfClearData = new int[] {1};
        d.key = d.iv = new byte[16];
        // The crypto data describes one subsample holding one clear byte, with a 16-byte key and
        // iv.
        adapter.queueSecureInputBuffer(codec.dequeueInputBuffer(0), d, 9, 0);
        adapter.setParameters(new Bundle());
        // The flush drops what the thread hasn't handled yet, so let it catch up first.
        shadowOf(thread.getLooper()).idle();
        adapter.flush();
        // Nothing failed on the handler thread, so this returns without throwing.
        adapter.maybeThrowError();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        codec.dequeueOutputBuffer(info, 0); // the output format
        // The second dequeue yields output buffer 0 with presentation time 5, showing that the
        // first queued input reached the codec through the handler thread.
        assertEquals(0, codec.dequeueOutputBuffer(info, 0));
        assertEquals(5, info.presentationTimeUs);
        adapter.shutdown();
    }

    @Test
    public void errorOnHandlerThreadIsThrownByNextCall() {
        // End of stream with decode-only makes the codec throw.
        adapter.queueInputBuffer(0, 0, 0, 0x24);
        shadowOf(thread.getLooper()).idle();
        // The codec's exception from the handler thread is thrown by the next adapter call, and
        // only once: the maybeThrowError after it passes.
        assertThrows(MediaCodec.InvalidBufferFlagsException.class, () -> adapter.setParameters(new Bundle()));
        adapter.maybeThrowError();
        adapter.shutdown();
    }

    @Test
    public void flushWaitsForHandlerAndDropsQueuedInputThenShutdownStopsThread() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        boolean[] done = {false};
        // The task signals once it is running and then sleeps, so the following calls are made
        // while the handler thread is busy.
        adapter.handler.post(() -> {
            running.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            done[0] = true;
        });
        running.await();
        // If this input ever reached the codec it would throw; the clean maybeThrowError after
        // flush shows that it was dropped.
        adapter.queueInputBuffer(0, 0, 0, 0x24);
        adapter.flush();
        // done is already true when flush returns, so flush waited for the running task to finish.
        assertTrue(done[0]);
        adapter.maybeThrowError();
        adapter.shutdown();
        thread.join(1000);
        assertFalse(thread.isAlive());
    }
}
