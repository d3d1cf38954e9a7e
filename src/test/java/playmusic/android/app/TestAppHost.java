package playmusic.android.app;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import common.analytics.Analytics;
import playmusic.android.util2.VideoProxy;

/** An application that is the AppHost the screens cast it to; it has no ads or analytics. */
public class TestAppHost extends Application implements AppHost {
    @Override
    public void setAdShown(boolean value) {
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public Analytics getAnalytics() {
        return null;
    }

    @Override
    public void attachActivity(FragmentActivity activity) {
    }

    @Override
    public FragmentRequest getFragmentRequest() {
        return null;
    }

    @Override
    public VideoProxy getNavigator() {
        return null;
    }
}
