package tin.app.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import com.inmobi.ads.InMobiBanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.irotocolor.listp.R;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;

@RunWith(RobolectricTestRunner.class)
public class BaseBannerActivityTest {

    @After
    public void closeScreens() {
        // This runs after every test, so a screen opened by one test is not left for the next.
        Lists.closeAll();
    }

    private static RankingFragmentActivity screen() {
        return Screens.start(RankingFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingFragmentActivity.class));
    }

    @Test
    public void bothBannersAreShownAroundTheScreensBody() throws Exception {
        RankingFragmentActivity activity = screen();
        assertSame(activity.topBanner, activity.topBannerContainer.getChildAt(0));
        assertEquals("Advertisement", activity.topBanner.getText().toString());
        assertSame(activity.bodyView, ((android.view.ViewGroup) activity.findViewById(R.id.frame_body)).getChildAt(0));
        // The 300x250 banner's container is in the screen, holding the loaded banner.
        assertSame(activity.topBannerContainer.getParent(), activity.bottomBannerContainer.getParent());
        assertSame(activity.bottomBanner, activity.bottomBannerContainer.getChildAt(0));
        assertEquals("Advertisement", activity.bottomBanner.getText().toString());
    }

    @Test
    public void anInMobiBannerGoesWhereItsKindSays() throws Exception {
        RankingFragmentActivity activity = screen();
        InMobiBanner top = new InMobiBanner(activity);
        // The banner view's tag carries the InMobi banner to place in its stead.
        activity.topBanner.setTag(top);
        // The kind is stored under R.string.inmobi_account_id; "banner" sends it to the top
        // container.
        activity.topBanner.setTag(R.string.inmobi_account_id, "banner");
        activity.onBannerLoaded(activity.topBanner);
        assertSame(top, activity.topBannerContainer.getChildAt(0));

        // With no kind it is taken for the 300x250 one.
        InMobiBanner other = new InMobiBanner(activity);
        activity.bottomBanner.setTag(other);
        activity.onBannerLoaded(activity.bottomBanner);
        assertSame(other, activity.bottomBannerContainer.getChildAt(0));
        // An InMobiBanner gets this text only from load(), so placing it must also have loaded it.
        assertEquals("Advertisement", ((TextView) other).getText().toString());
    }
}
