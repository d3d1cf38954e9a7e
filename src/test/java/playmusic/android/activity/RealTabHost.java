package playmusic.android.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Robolectric run the framework's own TabHost and TabSpec (robolectric.properties names these
 * shadows): its stock shadow keeps the tabs in a list and never adds their views to the TabWidget,
 * whose tab views the tab screens hide and tag.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Has no methods, so the framework's own TabSpec code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
