/*
 * An ItemList over a fixed array kept by reference; get throws ArrayIndexOutOfBoundsException
 * outside 0 to size minus 1.
 */
package unnamed;

public final class RegularItemList extends ItemList {
    public final Object[] items;

    public RegularItemList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
