package unnamed;

/**
 * Holds a public, mutable array of sample queue outputs, initially null.
 */
public final class VideoStreamReader {
    public SampleQueueOutput[] seiOutputs;
}
