/*
 * An Android Application base class that, on start, adjusts the interstitial ad settings, starts a
 * local video proxy and registers the video sources, then calls the afterInit hook. It also acts
 * as the AppHost for activities. It checks for stored account details when an activity attaches,
 * picks the home fragment from a resource flag, opens links in a browser, and holds the
 * middle-interstitial flag that BaseExitActivity reads and clears. attachBaseContext installs
 * MultiDex before onCreate runs, so classes from secondary dex files can load during this startup.
 */
package tin.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.braratra.browser.core.config.ConfigBuilder;
import com.braratra.browser.core.config.GlobalConfig;

import common.analytics.Analytics;
import common.backflip.android.api.InterstitialOptions;
import common.backflip.android.api.ads.AdConfigs;
import common.backflip.android.api.ads.AdType;
import common.backflip.advert.BackFlipManager;

import info.irotocolor.listp.R;

import playmusic.android.app.AppHost;
import playmusic.android.app.FragmentRequest;
import playmusic.android.fragment.DashboardFragment;
import playmusic.android.fragment.TopFragment;
import playmusic.android.fragment.dialog.NoAccountDialogFragment;
import playmusic.android.nicovideo.DailymotionSource;
import playmusic.android.nicovideo.NicoVideoSource;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.YouTubeSource;
import playmusic.android.util2.Capabilities;
import playmusic.android.util2.NicovideoAccount;
import playmusic.android.util2.Settings;
import playmusic.android.util2.VideoProxy;

public abstract class BaseAppActivity extends MultiDexApplication implements AppHost {
    private static final String TAG = BaseAppActivity.class.getSimpleName();

    @Override
    public void onCreate() {

        super.onCreate();
        // Ad settings are adjusted before the proxy and sources are created, and afterInit comes
        // last, so a subclass hook sees a running proxy and registered sources.
        copyBackflipSettings();
        startVideoProxy();
        initSdks();
        afterInit();
    }

    /**
     * Hook for subclasses, called last in onCreate once the proxy and sources exist.
     */
    protected void afterInit() {
        // no op
    }

    /**
     * Only while SGApplication.enabled is true: the Backflip config is replaced by a new options
     * object built from the Middleflip config, which keeps Backflip's own hideAnimation value.
     */
    protected void copyBackflipSettings() {
        if (SGApplication.enabled) {
            BackFlipManager.setVersion(1);
            final AdConfigs backflip = AdConfigs.getInstance();
            final InterstitialOptions backOptions = backflip.getConfig(AdType.Backflip);
            final InterstitialOptions midflip = new InterstitialOptions(backflip.getConfig(AdType.Middleflip));
            // hideAnimation is read from the old Backflip options before setConfig replaces them,
            // or the value would be lost.
            midflip.hideAnimation = backOptions.hideAnimation;
            backflip.setConfig(AdType.Backflip, midflip);
        }
    }

    /**
     * The proxy is built on the application context; getVideoProxy returns null if it is called
     * before onCreate reaches this step.
     */
    protected void startVideoProxy() {
        videoProxy = new VideoProxy(this.getApplicationContext());
        videoProxy.startServer();
    }

    /**
     * Three sources go into the shared registry, with GlobalConfig set between the first and
     * second registrations. The last source gets a SessionInfoProvider bound to this application,
     * and it reads the stored account and session cookie through that provider.
     */
    protected void initSdks() {
        SourceRegistry.getInstance().register(new YouTubeSource(this.getApplicationContext()));
        GlobalConfig.set(new ConfigBuilder().build());
        SourceRegistry.getInstance().register(new DailymotionSource());
        SourceRegistry.getInstance().register(new NicoVideoSource(new SessionInfoProvider(this), true));
    }


    @Override
    public void attachActivity(FragmentActivity activity) {

        // The check runs only in nico-only mode. If no account is stored, or its email or password
        // is empty, a dialog tagged "dialog" is shown on the attaching activity, and nothing else
        // stops the activity.
        if (Capabilities.isNicoOnly(activity)) {
            NicovideoAccount cred = Settings.getNicovideoAccount(activity);

            if (cred == null || TextUtils.isEmpty(cred.email) || TextUtils.isEmpty(cred.password)) {
                NoAccountDialogFragment fragment = NoAccountDialogFragment.newInstance();
                fragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * BaseExitActivity.onResume shows its main interstitial only while this flag is true and then
     * sets it back to false, so each set to true allows one showing.
     */
    public void setAdAvailable(boolean value) {
        this.middleflipEnabled = value;
    }

    public boolean isAdAvailable() {
        return middleflipEnabled;
    }

    public VideoProxy getVideoProxy() {
        return videoProxy;
    }

    public Analytics getAnalytics() {
        return secondaryAnalytics;
    }


    /**
     * The boolean resource is read on every call. True gives TopFragment with an empty bundle;
     * false gives DashboardFragment with useFragment, setTitle and a layout id in its arguments.
     */
    public FragmentRequest getFragmentRequest() {
        boolean useTopFragment = this.getResources().getBoolean(R.bool.capabilities__use_top_fragment);

        FragmentRequest req;
        Bundle b = new Bundle();
        if (useTopFragment) {
            req = new FragmentRequest(TopFragment.class, b);
        } else {
            b.putBoolean("useFragment", true);
            b.putBoolean("setTitle", true);
            b.putInt("layout", R.layout.fragment_dashboard2);
            req = new FragmentRequest(DashboardFragment.class, b);
        }
        return req;
    }

    private VideoProxy videoProxy;
    private boolean middleflipEnabled;

    /**
     * super.attachBaseContext must run first so the context is set; MultiDex.install then runs
     * before onCreate so startup code can load classes from secondary dex files.
     */
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    public boolean isAdEnabled() {
        return true;
    }

    /**
     * Returns false instead of throwing when no installed activity can handle the VIEW intent, for
     * example for a URI scheme nothing handles. Other exceptions from startActivity still
     * propagate.
     */
    public boolean openInBrowser(Context context, Uri baseUrl) {

        Intent intent = new Intent(Intent.ACTION_VIEW, baseUrl);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        boolean success = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            success = false;
        }
        return success;
    }

    private Analytics analytics;
    private Analytics secondaryAnalytics;
}
