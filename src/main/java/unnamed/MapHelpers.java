/*
 * Builds insertion-ordered maps from KeyValue pairs. A repeated key keeps its first position but
 * takes the last value given for it.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHelpers {
    /** The pairs as a map that keeps their order. */
    public static Map mapOf(KeyValue... pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
