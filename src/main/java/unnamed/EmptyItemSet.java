/*
 * One shared immutable empty set of strings; any add to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class EmptyItemSet {
    public static final Set<String> INSTANCE = Collections.emptySet();
}
