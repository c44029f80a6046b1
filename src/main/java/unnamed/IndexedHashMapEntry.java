/*
 * A live view of one slot in an IndexedHashMap. getKey and getValue read the map's arrays on each
 * call, so they see later writes and return null once that slot has been removed.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class IndexedHashMapEntry implements Map.Entry {
    public final IndexedHashMap map;
    public final int index;

    public IndexedHashMapEntry(IndexedHashMap map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return map.keysArray[index];
    }

    @Override
    public Object getValue() {
        return map.valuesArray[index];
    }

    @Override
    public Object setValue(Object value) {
        // Respects readOnly in the same way as put. Writing the value in place leaves modCount
        // unchanged.
        map.checkIsMutable();
        Object old = map.valuesArray[index];
        map.valuesArray[index] = value;
        return old;
    }

    @Override
    public boolean equals(Object o) {
        // Follows the Map.Entry contract: the entry equals any entry with an equal key and value,
        // and its hash is the key's hash XOR the value's hash.
        return o instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry) o).getKey())
                && Objects.equals(getValue(), ((Map.Entry) o).getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
