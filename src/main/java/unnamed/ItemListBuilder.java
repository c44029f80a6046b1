/*
 * Collects items in call order. build copies them into a new array, so items added later do not
 * change lists already built.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemListBuilder {
    public final ArrayList items = new ArrayList();

    public void add(Object item) {
        items.add(item);
    }

    public RegularItemList build() {
        return new RegularItemList(items.toArray());
    }
}
