/*
 * Dailymotion variant of the video ranking screen: it maps the inherited type and period spinner
 * positions to feed parameters and shows a DailymotionFeedFragment for them in the child frame.
 * Both spinner-segment hooks answer true.
 */
package playmusic.android.fragment.ranking;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import info.irotocolor.listp.R;

import playmusic.android.fragment.BaseVideoListFragment;
import playmusic.android.fragment.DailymotionFeedFragment;

public class DailyMotionRankingSelectFragment extends VideoRankingFragment {

    private BaseVideoListFragment currentFragment;

    public static DailyMotionRankingSelectFragment newDailyMotionInstance(boolean useFragment, 
            boolean setTitle) {
    	return newDailyMotionInstance(useFragment, setTitle, false);
    }

    /**
     * The three flags go into the bundle under the keys inherited from VideoRankingFragment.
     */
    public static DailyMotionRankingSelectFragment newDailyMotionInstance(boolean useFragment, 
            boolean setTitle, boolean hideSpinners) {
    	Bundle args = new Bundle();
        args.putBoolean(ARG_USE_FRAGMENT, useFragment);
        args.putBoolean(ARG_SET_TITLE, setTitle);
        args.putBoolean(ARG_HIDE_SPINNERS, hideSpinners);
        DailyMotionRankingSelectFragment f = new DailyMotionRankingSelectFragment();
        f.setArguments(args);
        return f;
    }

    public static DailyMotionRankingSelectFragment createDailyMotionDefault() {
        return newDailyMotionInstance(false, false);
    }

    @Override
    public String getScreenName() {
    	return "DailyMotionVideoRanking";
    }

    /**
     * Position 0 maps to feed type 1 and position 1 to 2; any other position, including -1 when
     * nothing is selected, keeps the default 1.
     */
    private int getFeedType() {
        int feedType = 1;
        switch (typeSpinner.getSelectedItemPosition()) {
            case 0:
                feedType = 1;
                break;
            case 1:
                feedType = 2;
                break;
        }
        return feedType;
    }

    /**
     * Positions 0, 1 and 2 map to today, this_week and all_time; any other position falls back to
     * today.
     */
    private String getPeriod() {
        String period = "today";
        switch (periodSpinner.getSelectedItemPosition()) {
            case 0:
                period = "today";
                break;
            case 1:
                period = "this_week";
                break;
            case 2:
                period = "all_time";
                break;
        }
        return period;
    }

    @Override
    protected void showRankingList() {
    	// The genre is taken from the app's default ranking genre string rather than from a
    	// spinner; replace leaves a single feed child in frame_content.
    	currentFragment = DailymotionFeedFragment.newInstance(getFeedType(),
        		getCountryCode(), getPeriod(),
        		getString(R.string.appsettings__default_ranking_genre));
        FragmentTransaction transaction = getChildFragmentManager()
        		.beginTransaction();
        transaction.replace(R.id.frame_content, currentFragment);
        transaction.commit();
    }

    @Override
    protected boolean showTypeSegments() {
        return true;
    }

    @Override
    protected boolean showPeriodSegments() {
        return true;
    }
}
