/*
 * Wraps platform WindowInsets in an implementation object chosen by the running SDK level, and
 * compares and hashes wrappers by that object alone.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    // Touches a static field of the implementation class matching the running SDK level.
    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int flag = InsetsImpl34.INIT_FLAG_34;
        } else if (i >= Build.VERSION_CODES.R) {
            int flag = InsetsImpl30.INIT_FLAG_30;
        } else {
            int flag = InsetsImpl.INIT_FLAG;
        }
    }

    /**
     * Picks the newest matching implementation: SDK 34+ uses InsetsImpl34, 31–33 InsetsImpl31, 30
     * InsetsImpl30, 29 InsetsImpl29, 28 InsetsImpl28, and older levels InsetsImplLegacy. For
     * example, SDK 32 fails the first test, passes the S test and gets InsetsImpl31.
     */
    public WindowInsetsCompat(WindowInsets windowInsets) {
        int i = Build.VERSION.SDK_INT;
        if (i >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.impl = new InsetsImpl34(this, windowInsets);
            return;
        }
        if (i >= Build.VERSION_CODES.S) {
            this.impl = new InsetsImpl31(this, windowInsets);
        } else if (i >= Build.VERSION_CODES.R) {
            this.impl = new InsetsImpl30(this, windowInsets);
        } else {
            if (i >= Build.VERSION_CODES.Q) {
                this.impl = new InsetsImpl29(this, windowInsets);
                return;
            }
            if (i >= Build.VERSION_CODES.P) {
                this.impl = new InsetsImpl28(this, windowInsets);
            } else {
                this.impl = new InsetsImplLegacy(this, windowInsets);
            }
        }
    }

    /**
     * Builds a wrapper with the base implementation and no platform insets behind it.
     */
    public WindowInsetsCompat() {
        this.impl = new InsetsImpl(this);
    }

    /**
     * Rejects null with NullPointerException before wrapping.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets windowInsets) {
        return new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
    }

    /**
     * Two wrappers are equal when their implementation objects are equal, so the result depends on
     * that class's equals.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat that = (WindowInsetsCompat) other;
        return Objects.equals(this.impl, that.impl);
    }

    /**
     * Returns 0 for a null implementation and otherwise the implementation's hash, which keeps it
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        if (this.impl == null) {
            return 0;
        }
        return this.impl.hashCode();
    }
}
