/*
 * Passes host and insets to its parent and adds the static field INIT_FLAG_30.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImpl30 extends InsetsImpl29 {
    public static int INIT_FLAG_30;

    public InsetsImpl30(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
