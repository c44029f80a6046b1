/*
 * Declares one method that fills length bytes of target starting at offset.
 */
package unnamed;

public interface PeekableInput {
    void peekFully(byte[] target, int offset, int length);
}
