/*
 * Adds nothing of its own; it only passes host and insets up the chain.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImpl28 extends InsetsImplLegacy {
    public InsetsImpl28(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
