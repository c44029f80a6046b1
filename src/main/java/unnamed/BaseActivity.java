/*
 * An abstract activity base whose only addition is a mutable map from channel name to CallHandler.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Flutter host's activity, which is not part of this build: it keeps the host's
 * method channels, a channel name to the handler that whatever delivers the host's calls looks up.
 */
public abstract class BaseActivity extends Activity {
    /**
     * A plain HashMap, so a second put under the same channel name replaces the earlier handler.
     */
    public final Map<String, CallHandler> channels = new HashMap<>();
}
