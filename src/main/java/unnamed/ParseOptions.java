/*
 * An empty type with no fields, passed to SampleReader.parseTracks.
 */
package unnamed;

public final class ParseOptions {}
