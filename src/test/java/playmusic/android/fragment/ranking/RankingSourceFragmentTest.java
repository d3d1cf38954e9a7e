package playmusic.android.fragment.ranking;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import info.irotocolor.listp.R;
import playmusic.android.fragment.Lists;

/**
 * Rankings by source: YouTube by default, then Dailymotion by country and by type.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingSourceFragmentTest {

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    @Test
    public void youTubeThenDailymotionRankings() throws Exception {
        FragmentActivity activity = Lists.tab(RankingSourceFragment.class,
                RankingSourceFragment.createDefault().getArguments()).getActivity();
        // YouTube, the default source: the popular videos of the device's country.
        assertEquals(Arrays.asList("ytSaltWind3", "ytSpringRa6", "ytPaperLan1", "ytLowTide07"),
                Lists.items(Lists.loaded(activity, R.id.frame_content)));

        // Switching source reloads the list asynchronously.
        activity.findViewById(R.id.button_source_dailymotion).performClick();
        Lists.idle();
        // The most viewed music videos of today in the US.
        assertEquals(Arrays.asList("dailymotion:x2cdr0c"), Lists.items(Lists.loaded(activity, R.id.frame_content)));

        Spinner countries = (Spinner) activity.findViewById(R.id.spinner_country);
        // Country items carry the country code as their id, so the iTunes test's lookup works here
        // too.
        countries.setSelection(ItunesRankingFragmentTest.indexOf(countries, "JP"));
        Lists.idle();
        assertEquals(Arrays.asList("dailymotion:x2owl0a", "dailymotion:x2cdr0d"), Lists.items(Lists.loaded(activity, R.id.frame_content)));

        // Featured videos come newest first.
        activity.findViewById(R.id.button_type_featured).performClick();
        Lists.idle();
        // The same two JP videos as the popular list, in reverse order.
        assertEquals(Arrays.asList("dailymotion:x2cdr0d", "dailymotion:x2owl0a"), Lists.items(Lists.loaded(activity, R.id.frame_content)));
    }
}
