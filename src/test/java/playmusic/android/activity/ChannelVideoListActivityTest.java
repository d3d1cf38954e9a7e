package playmusic.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import info.irotocolor.listp.R;
import playmusic.android.entity.Channel;
import playmusic.android.fragment.Lists;

@RunWith(RobolectricTestRunner.class)
public class ChannelVideoListActivityTest {

    @After
    public void closeScreens() {
        // Closing the screens cancels their image requests, which the next test's loader would
        // otherwise wait on.
        Lists.closeAll();
    }

    @Test
    public void aChannelsVideosNewestFirst() throws Exception {
        SherlockFragmentActivity from = Lists.start(SherlockFragmentActivity.class, null);
        Channel channel = new Channel();
        channel.channelId = "UCmoonharbor0000000000002";
        channel.name = "Moon Harbor";
        // Only records the intent on the shadow. The test builds the channel screen itself from
        // that intent.
        ChannelVideoListActivity.start(from, channel);
        Intent next = shadowOf(from).getNextStartedActivity();

        ChannelVideoListActivity activity = Lists.start(ChannelVideoListActivity.class, next);
        assertEquals("Moon Harbor", activity.getSupportActionBar().getTitle().toString());
        ListView list = Lists.loaded(activity, R.id.frame_content);
        // Global ids in the order shown, newest first, from the answers to this channel id.
        assertEquals(Arrays.asList("ytGlassBir4", "ytSaltWind3"), Lists.items(list));
        // The first row's image must come through the shared loader too.
        assertTrue(Lists.thumbnailShown(list));
    }
}
