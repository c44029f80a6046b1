/*
 * Builds the file-manager shortcut's ShortcutInfo.Builder in steps: newBuilder creates it,
 * applyLabel sets the short label, and applyDetails sets the long label. Each step returns the
 * builder, so the calls chain. prepare does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;

/** The file-manager shortcut's id and labels. */
public final class ShortcutSetup {
    public static void prepare() {
        // Nothing has to be set up before the builder is made.
    }

    public static ShortcutInfo.Builder newBuilder(Context context) {
        // The id string is fixed, so every builder made here carries the same shortcut id.
        return new ShortcutInfo.Builder(context, "dosya_yoneticisi");
    }

    public static ShortcutInfo.Builder applyLabel(ShortcutInfo.Builder builder) {
        return builder.setShortLabel("Dosyalar");
    }

    public static ShortcutInfo.Builder applyDetails(ShortcutInfo.Builder builder) {
        return builder.setLongLabel("Dosya y\u00f6neticisini a\u00e7");
    }
}
