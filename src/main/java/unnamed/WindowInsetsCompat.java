package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Wraps platform insets in an implementation picked by SDK level. Equality and hash code both come
 * from that implementation.
 */
public final class WindowInsetsCompat {
    public final InsetsImpl a;

    // Touches a static field of the implementation class matching the running SDK level.
    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            int flag = InsetsImpl34.INIT_FLAG_34;
        } else if (i >= 30) {
            int flag = InsetsImpl30.INIT_FLAG_30;
        } else {
            int flag = InsetsImpl.INIT_FLAG;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        int i = Build.VERSION.SDK_INT;
        // Checks go from the highest level down, so 34+, 31–33, 30, 29, 28 and older each get the
        // newest implementation they support.
        if (i >= 34) {
            this.a = new InsetsImpl34(this, windowInsets);
            return;
        }
        if (i >= 31) {
            this.a = new InsetsImpl31(this, windowInsets);
        } else if (i >= 30) {
            this.a = new InsetsImpl30(this, windowInsets);
        } else {
            if (i >= 29) {
                this.a = new InsetsImpl29(this, windowInsets);
                return;
            }
            if (i >= 28) {
                this.a = new InsetsImpl28(this, windowInsets);
            } else {
                this.a = new InsetsImplLegacy(this, windowInsets);
            }
        }
    }

    public WindowInsetsCompat() {
        this.a = new InsetsImpl(this);
    }

    /**
     * A null argument fails here with NullPointerException, before any implementation is built.
     */
    public static WindowInsetsCompat a(WindowInsets windowInsets) {
        return new WindowInsetsCompat((WindowInsets) Objects.requireNonNull(windowInsets));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat that = (WindowInsetsCompat) other;
        return Objects.equals(this.a, that.a);
    }

    @Override
    public final int hashCode() {
        // A null implementation hashes to 0, which matches Objects.equals treating two nulls as
        // equal.
        InsetsImpl impl = this.a;
        if (impl == null) {
            return 0;
        }
        return impl.hashCode();
    }
}
