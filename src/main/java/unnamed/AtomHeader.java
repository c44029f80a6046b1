/*
 * Describes an atom by its integer type and long size, built either directly with a non-negative
 * size check or from eight peeked input bytes.
 */
package unnamed;

public final class AtomHeader {
    public final int type;
    public final long size;

    public AtomHeader(long size, int type) {
        SampleReader.checkArgument(size >= 0);
        this.type = type;
        this.size = size;
    }

    /**
     * Reads the type from bytes 0–3 and then the size from bytes 4–7 as unsigned, and builds the
     * header with the unchecked constructor.
     */
    public static AtomHeader peek(PeekableInput input, ByteReader reader) {
        input.peekFully(reader.data, 0, 8);
        reader.setPosition(0);
        int atomType = reader.readInt();
        long atomSize = reader.readUnsignedInt();
        return new AtomHeader(atomType, atomSize, false);
    }

    public boolean isValid() {
        return this.type == 0 || this.type == 1;
    }

    // Builds a header without checking the size.
    public AtomHeader(int type, long size, boolean unchecked) {
        this.type = type;
        this.size = size;
    }
}
