/*
 * Writes an unexpected value to the Android error log under the tag Failures, then returns.
 */
package unnamed;

import android.util.Log;

public final class Failures {
    /** Logs an unexpected value; does not throw. */
    public static void unexpected(String value) {
        Log.e("Failures", "Unexpected value: " + value);
    }
}
