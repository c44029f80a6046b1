/*
 * Records each sample passed to outputSample in written, in call order. outputSample does not
 * touch samples or outputStartTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SampleQueueOutput {
    public final List samples = new ArrayList();
    /** -9223372036854775807L marks an unset start time. */
    public long outputStartTime = -9223372036854775807L;
    /** The samples handed on, in order. */
    public final List written = new ArrayList();

    public void outputSample(EncodedSample sample) {
        written.add(sample);
    }
}
