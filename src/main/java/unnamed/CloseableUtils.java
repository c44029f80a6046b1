/*
 * Closes a resource on a failure path without letting a close error replace the original
 * exception.
 */
package unnamed;

import java.io.Closeable;

public final class CloseableUtils {
    /** Closes after a failure; a failure to close is added to the cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            // cause must be non-null, or this line throws NullPointerException in place of
            // recording the close failure.
            cause.addSuppressed(closeFailure);
        }
    }
}
