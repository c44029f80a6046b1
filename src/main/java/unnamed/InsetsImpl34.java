/*
 * Passes host and insets to its parent and adds the static field INIT_FLAG_34.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImpl34 extends InsetsImpl31 {
    public static int INIT_FLAG_34;

    public InsetsImpl34(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
