/*
 * Walks the occupied slots of an IndexedHashMap in slot order, returning entries for mode 0, keys
 * for mode 1 and values for any other mode. Because the constructor and every next() call
 * advanceToValid, index rests on an occupied slot or on map.length. A modCount snapshot detects
 * changes made to the map through other paths, and remove() deletes the last returned slot, then
 * refreshes the snapshot.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapKeyIterator implements Iterator {
    /**
     * Kept on an occupied slot or at map.length, which lets hasNext answer without scanning.
     */
    public int index;
    /**
     * Holds -1 when removal is not allowed: before the first next() and after each remove().
     */
    public int lastReturned;
    public int expectedModCount;
    public final IndexedHashMap map;
    public final int mode;

    public MapKeyIterator(IndexedHashMap map, int mode) {
        this.mode = mode;
        this.map = map;
        this.lastReturned = -1;
        this.expectedModCount = map.modCount;
        this.advanceToValid();
    }

    /** Skips slots that hold no entry. */
    public final void advanceToValid() {
        // A negative presence value marks an empty slot; with presence values [-1, 3, -1], index
        // moves from 0 to 1 and stops.
        while (this.index < map.length && map.presenceArray[this.index] < 0) {
            this.index++;
        }
    }

    @Override
    public final boolean hasNext() {
        return index < map.length;
    }

    @Override
    public final Object next() {
        switch (mode) {
            case 0:
                this.checkForComodification();
                int current = this.index;
                if (current >= map.length) {
                    throw new NoSuchElementException();
                } else {
                    this.index = current + 1;
                    this.lastReturned = current;
                    IndexedHashMapEntry entry = new IndexedHashMapEntry(map, current);
                    this.advanceToValid();
                    return entry;
                }
            case 1:
                this.checkForComodification();
                current = this.index;
                if (current >= map.length) {
                    throw new NoSuchElementException();
                } else {
                    this.index = current + 1;
                    this.lastReturned = current;
                    Object key = map.keysArray[current];
                    this.advanceToValid();
                    return key;
                }
            default:
                this.checkForComodification();
                current = this.index;
                if (current >= map.length) {
                    throw new NoSuchElementException();
                } else {
                    this.index = current + 1;
                    this.lastReturned = current;
                    // Reads through lastReturned, which equals current at this point.
                    Object value = map.valuesArray[this.lastReturned];
                    this.advanceToValid();
                    return value;
                }
        }
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final void remove() {
        this.checkForComodification();
        if (this.lastReturned != -1) {
            map.checkIsMutable();
            map.removeEntryAt(this.lastReturned);
            this.lastReturned = -1;
            // Taking the map's modCount after the removal keeps this iterator's own change from
            // making the next call throw.
            this.expectedModCount = map.modCount;
        } else {
            StateChecks.fail("Call next() before removing element from the iterator.");
        }
    }

}
