/*
 * Tests MapKeyIterator over an IndexedHashMap whose first, middle and last of five slots have been
 * removed. It checks that each mode walks only the remaining items, in slot order. It also checks
 * that remove is allowed only once per next, and that a put made behind an open iterator makes its
 * next call fail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class MapKeyIteratorTest {
    private final IndexedHashMap map = new IndexedHashMap();

    public MapKeyIteratorTest() {
        // Each value is the letter's distance from 'a', so the five slots hold a=0 to e=4;
        // removing slots 0, 2 and 4 leaves only b=1 and d=3.
        for (String k : new String[] {"a", "b", "c", "d", "e"}) map.put(k, k.charAt(0) - 'a');
        // Empty slots at the start, the middle and the end.
        map.removeEntryAt(0);
        map.removeEntryAt(2);
        map.removeEntryAt(4);
    }

    /**
     * Collects every item one mode yields, rendering entries as key=value. It also checks that
     * calling next once past the end throws rather than returning null.
     */
    private List walk(int mode) {
        List out = new ArrayList();
        MapKeyIterator it = new MapKeyIterator(map, mode);
        while (it.hasNext()) {
            Object o = it.next();
            out.add(o instanceof Map.Entry ? ((Map.Entry) o).getKey() + "=" + ((Map.Entry) o).getValue() : o);
        }
        assertThrows(NoSuchElementException.class, it::next);
        return out;
    }

    @Test
    public void walksEntriesKeysAndValuesInIndexOrder() {
        assertEquals(List.of("b=1", "d=3"), walk(0));
        assertEquals(List.of("b", "d"), walk(1));
        assertEquals(List.of(1, 3), walk(2));
    }

    @Test
    public void removeNeedsNextAndChangesBehindFail() {
        MapKeyIterator it = new MapKeyIterator(map, 1);
        it.next();
        it.remove();
        assertThrows(IllegalStateException.class, it::remove);
        // After b is removed the same iterator still moves on to d, and a fresh walk no longer
        // sees b.
        assertEquals("d", it.next());
        assertEquals(List.of("d"), walk(1));
        map.put("z", 9);
        // The put changed the map after this iterator was made, so its next call fails instead of
        // returning stale data.
        assertThrows(ConcurrentModificationException.class, it::next);
    }
}
