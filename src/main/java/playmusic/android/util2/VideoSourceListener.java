/*
 * Receives the category picked in VideoSourceSelector, or null when the checked button maps to no
 * category.
 */
package playmusic.android.util2;

import playmusic.android.entity.Category;

public interface VideoSourceListener {
    void onSourceSelected(Category videoSource);
}
