/*
 * Holds an outputs array of the type that SampleReader.consume writes caption samples to.
 */
package unnamed;

public final class CaptionReader {
    public SampleQueueOutput[] outputs;
}
