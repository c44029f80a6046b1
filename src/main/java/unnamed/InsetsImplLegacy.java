/*
 * Calls the host-only base constructor, then stores the given WindowInsets in the inherited field.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImplLegacy extends InsetsImpl {
    public InsetsImplLegacy(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }
}
