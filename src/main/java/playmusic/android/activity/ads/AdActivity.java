package playmusic.android.activity.ads;

import tin.app.activitys.BaseBannerActivity;

/**
 * Base of the app's screens: a Sherlock activity with the banner frame above the layout that
 * getLayoutId gives.
 */
public abstract class AdActivity extends BaseBannerActivity {
}
