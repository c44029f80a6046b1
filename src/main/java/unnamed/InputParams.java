/*
 * Mutable arguments for one queued input buffer, with a CryptoInfo that is created once per
 * instance.
 */
package unnamed;

import android.media.MediaCodec;

public final class InputParams {
    public int index;
    public int offset;
    public long presentationTimeUs;
    public int flags;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
}
