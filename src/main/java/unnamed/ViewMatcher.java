/*
 * Predicate over Android views that answers whether a given view matches.
 */
package unnamed;

import android.view.View;

public interface ViewMatcher {
    boolean matchesView(View view);
}
