/*
 * The base of a chain of insets classes whose equality depends only on the wrapped WindowInsets.
 * Two instances that both hold null insets are equal, and instances of any subclass level compare
 * equal when they wrap equal insets.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/** Equality and hash code come from the platform insets held (none here). */
public class InsetsImpl {
    public static int INIT_FLAG;
    public WindowInsets insets;

    public InsetsImpl(WindowInsetsCompat host) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InsetsImpl && Objects.equals(insets, ((InsetsImpl) o).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }
}
