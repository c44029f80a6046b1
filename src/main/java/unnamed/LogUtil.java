/*
 * Logs the prefix followed by the value as a warning under the given tag, so "n=" and 5 log "n=5".
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    public static void warnValue(int value, String prefix, String tag) {
        Log.w(tag, prefix + value);
    }
}
