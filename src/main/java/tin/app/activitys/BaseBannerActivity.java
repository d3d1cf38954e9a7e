/*
 * Wraps the subclass layout from getLayoutId in a frame under a top banner area, and adds a fixed
 * 300x250 dp container at the bottom center. In onCreate the top banner is placed in its container
 * at once, while the bottom banner starts loading but is placed only when a load callback arrives.
 * Both banners share this activity as their listener. onBannerLoaded either moves an InMobi view
 * tagged on the loaded banner into one container, or puts both MoPub banners back. onDestroy
 * destroys both banners.
 */
package tin.app.activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.inmobi.ads.InMobiBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import info.irotocolor.listp.R;

/**
 * Shows a MoPub banner above the activity body and prepares a 300x250 bottom banner.
 */
public abstract class BaseBannerActivity extends SherlockFragmentActivity implements MoPubView.BannerAdListener {

    public MoPubView topBanner = null;
    public MoPubView bottomBanner = null;
    public RelativeLayout topBannerContainer;
    public RelativeLayout bottomBannerContainer;
    public View bodyView;

    String logTag = "BannerFragmentActivity";

    public abstract int getLayoutId();

    /**
     * Ad unit id for the top banner, which subclasses may override; the bottom banner always uses
     * preplay_id.
     */
    public String getBannerId() {
        return this.getResources().getString(R.string.banner_id);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.w(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated without a parent; its root must be a RelativeLayout, because the bottom
        // container is added to it through a cast.
        View mainView = inflater.inflate(R.layout.mopub_bannerview, null);

        topBannerContainer = (RelativeLayout) mainView.findViewById(R.id.frame_mopub_banner);
        topBannerContainer.removeAllViews();

        topBanner = new MoPubView(this);
        topBanner.setAdUnitId(getBannerId());
        topBanner.setKeywords("");
        topBanner.setBannerAdListener(this);
        topBanner.loadAd();
        topBannerContainer.addView(topBanner);

        bodyView = inflater.inflate(getLayoutId(), null);

        FrameLayout frameLayout = (FrameLayout) mainView.findViewById(R.id.frame_body);

        frameLayout.addView(bodyView);

        setContentView(mainView);

        // The bottom container gets a fixed 300x250 dp size and is aligned to the bottom center.
        bottomBannerContainer = new RelativeLayout(this);

        // dpToPx multiplies by the display density and rounds, so at density 1.5 this gives 450 by
        // 375 px.
        int widthPx = dpToPx(300);
        int heightPx = dpToPx(250);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPx, heightPx);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomBannerContainer.setGravity(Gravity.CENTER);
        bottomBannerContainer.setLayoutParams(layoutParams);
        ((RelativeLayout) mainView).addView(bottomBannerContainer);

        // The bottom banner is not attached here; onBannerLoaded adds it to bottomBannerContainer
        // when a banner without a tag loads.
        bottomBanner = new MoPubView(this);
        bottomBanner.setAdUnitId(getString(R.string.preplay_id));
        bottomBanner.setBannerAdListener(this);
        bottomBanner.setKeywords("");
        bottomBanner.loadAd();

    }

    @Override
    public void onDestroy() {
        Log.w(logTag, "onDestroy");

        // Each field is cleared after destroy, so a repeated call skips it.
        if (topBanner != null) {
            topBanner.destroy();
            topBanner = null;
        }

        if (bottomBanner != null) {
            bottomBanner.destroy();
            bottomBanner = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.w(logTag, "onBannerLoaded");
        if (banner == null) {
            return;
        }
        // A tagged banner holds an InMobi view as its default tag and an ad type string under the
        // inmobi_account_id key. Type "banner" goes to the top container and any other type to the
        // bottom one.
        if (banner.getTag() != null) {
            String adtype = (String) banner.getTag(R.string.inmobi_account_id);
            InMobiBanner adserverAdview = (InMobiBanner) banner.getTag();
            adserverAdview.load();
            Log.w(logTag, "onBannerLoadedadtype" + adtype);
            if ("banner".equals(adtype)) {
                topBannerContainer.removeAllViews();
                topBannerContainer.addView(adserverAdview);
            } else {
                bottomBannerContainer.removeAllViews();
                bottomBannerContainer.addView(adserverAdview);
            }

        } else {
            // Untagged case: both MoPub banners are put back whichever one loaded, which is also
            // when the bottom banner is first shown.
            topBannerContainer.removeAllViews();
            topBannerContainer.addView(topBanner);
            bottomBannerContainer.removeAllViews();
            bottomBannerContainer.addView(bottomBanner);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.w(logTag, "onBannerFailed");

    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        Log.w(logTag, "onBannerClicked");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        Log.w(logTag, "onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        Log.w(logTag, "onBannerCollapsed");
    }

    /**
     * Rounds to the nearest pixel, so 250 dp at density 2.0 gives 500 px.
     */
    private int dpToPx(final int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    private int dpToPx(Context context, final int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }


}
