/*
 * An abstract list base; each call to builder returns a fresh ItemListBuilder.
 */
package unnamed;

import java.util.AbstractList;

/** An immutable list. */
public abstract class ItemList extends AbstractList {
    public static ItemListBuilder builder() {
        return new ItemListBuilder();
    }
}
