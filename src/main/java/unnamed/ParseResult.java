/*
 * Wraps a list of entries. The array constructor uses Arrays.asList, so the list is a fixed-size
 * view backed by that array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ParseResult {
    public final List entries;

    public ParseResult(List entries) {
        this.entries = entries;
    }

    public ParseResult(Sample[] entries) {
        this(Arrays.asList(entries));
    }
}
