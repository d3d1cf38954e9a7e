package playmusic.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import info.irotocolor.listp.R;

import playmusic.android.fragment.PlayHistoryFragment;
import playmusic.android.fragment.PlaylistFragment;
import playmusic.android.fragment.RankingFragment;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;
import playmusic.android.fragment.SearchFragment;
import playmusic.android.fragment.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order must match R.array.drawer_actions and R.array.drawer_titles: index i pairs an action
     * with its fragment class and title.
     */
    private static final Class<?>[] SECTIONS = {
            RankingFragment.class, SearchFragment.class, PlaylistFragment.class,
            PlayHistoryFragment.class, SettingsFragment.class };

    private static MainActivity start(String action) {
        Intent intent = new Intent(action);
        // The drawer screen is reached by its actions.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.getComponentName());
        return Screens.start(MainActivity.class, intent);
    }

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    private static Object section(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    /** Robolectric draws no frames: the drawer's slide is moved on by hand, as frames would. */
    private static void slide(DrawerLayout drawer) {
        // The clock moves a full second first, so the drawer's scroller has finished when the
        // scroll calls read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        drawer.computeScroll();
        // Runs what the drawer posted at the end of the slide.
        Lists.idle();
    }

    @Test
    public void eachActionOpensItsSection() {
        String[] actions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_actions);
        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.drawer_titles);
        for (int i = 0; i < actions.length; i++) {
            MainActivity activity = start(actions[i]);
            // Each action gets a fresh activity, checked by its section fragment and title.
            assertEquals(SECTIONS[i], section(activity).getClass());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void homeOpensTheDrawerWhereASectionIsPicked() {
        MainActivity activity = start("playmusic.action.RANKING");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Home must be handled, returning true, and must open the drawer.
        assertTrue(activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(android.R.id.home))));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, the bar shows the app name, not the section title.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 2, the third entry, must open the playlist section, as SECTIONS[2] has it.
        list.performItemClick(null, 2, 2);
        slide(drawer);
        assertTrue(section(activity) instanceof PlaylistFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(activity.getString(R.string.menu_playlist), activity.getSupportActionBar().getTitle());
    }
}
