/*
 * Asks the platform ShortcutManager to pin the given shortcut and passes no callback for the
 * result.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPinner {
    public static void requestPin(ShortcutManager manager, ShortcutInfo info) {
        manager.requestPinShortcut(info, null);
    }
}
