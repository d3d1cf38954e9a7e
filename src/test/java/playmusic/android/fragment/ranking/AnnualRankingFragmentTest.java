package playmusic.android.fragment.ranking;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import info.irotocolor.listp.R;
import playmusic.android.entity.YearItem;
import playmusic.android.fragment.Lists;

@RunWith(RobolectricTestRunner.class)
public class AnnualRankingFragmentTest {

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    @Test
    public void aYearsChart() throws Exception {
        SherlockFragmentActivity activity = Lists.host(AnnualRankingFragment.createDefault());
        Spinner years = (Spinner) activity.findViewById(R.id.spinner_year);
        // Last year first, which the chart server has no chart of.
        YearItem last = (YearItem) years.getSelectedItem();
        // The default is last year by the device clock, labelled with the bare year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, last.year);
        assertEquals(String.valueOf(last.year), last.label);
        ListView list = Lists.loaded(activity, R.id.frame_content);
        // A failed load shows the error text, not an empty list.
        assertEquals("Could not load the list.", Lists.emptyText(list));

        // The year list starts at 1975 at position 0, so 2013 - 1975 = 38 selects 2013.
        years.setSelection(2013 - 1975);
        // A new selection reloads asynchronously; idle before reading the list.
        Lists.idle();
        list = Lists.loaded(activity, R.id.frame_content);
        assertEquals(Arrays.asList("1 Dandelion Song", "2 Salt Wind", "3 Paper Lanterns", "4 Lantern Light",
                "5 Forest Floor"), Lists.items(list));
    }
}
