/*
 * Holds one mutable Uri, which is null until it is set.
 */
package unnamed;

import android.net.Uri;

public final class RequestSpec {
    public Uri uri;
}
