/*
 * Keeps keys and values in parallel arrays filled in insertion order, with presenceArray marking
 * which slots are live. put scans every slot used so far, so its cost grows with that count.
 * Removal blanks a slot in place and never lowers length, so removed slots are never reused.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** A map kept in insertion-ordered slots; a negative presenceArray value marks a removed slot. */
public final class IndexedHashMap {
    public int length;
    public int[] presenceArray = new int[8];
    public Object[] keysArray = new Object[8];
    public Object[] valuesArray = new Object[8];
    public int modCount;
    public boolean readOnly;

    public void checkIsMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public Object put(Object key, Object value) {
        checkIsMutable();
        // Slots with a negative presence value are skipped. Replacing the value of an existing key
        // leaves modCount unchanged.
        for (int i = 0; i < length; i++) {
            if (presenceArray[i] >= 0 && Objects.equals(keysArray[i], key)) {
                Object old = valuesArray[i];
                valuesArray[i] = value;
                return old;
            }
        }
        // When the arrays are full, all three double together; for example, the ninth new key
        // grows them from 8 slots to 16.
        if (length == keysArray.length) {
            presenceArray = Arrays.copyOf(presenceArray, length * 2);
            keysArray = Arrays.copyOf(keysArray, length * 2);
            valuesArray = Arrays.copyOf(valuesArray, length * 2);
        }
        // The new slot's presence value is whatever the array already holds, which is 0 for a
        // never-used slot and counts as present.
        keysArray[length] = key;
        valuesArray[length++] = value;
        modCount++;
        return null;
    }

    public void removeEntryAt(int index) {
        // Writing -1 is what makes put and other readers skip this slot from now on.
        presenceArray[index] = -1;
        keysArray[index] = null;
        valuesArray[index] = null;
        modCount++;
    }
}
