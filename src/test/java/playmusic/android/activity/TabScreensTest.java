package playmusic.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;
import playmusic.android.fragment.Lists;
import playmusic.android.fragment.Screens;
import playmusic.android.fragment.SearchFragment;
import playmusic.android.fragment.SettingsFragment;
import playmusic.android.fragment.ranking.ItunesGenreListFragment;
import playmusic.android.fragment.ranking.ItunesRankingFragment;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    @After
    public void closeScreens() {
        Lists.closeAll();
    }

    private static <T extends BaseMainTabActivity> T start(Class<T> screen, String action) {
        // The intent names the screen class. The action may be null.
        return Screens.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).setAction(action));
    }

    @Test
    public void theIntentActionPicksTheTab() {
        assertTrue(start(MainTabActivity.class, IntentActions.searchAction).getCurrentFragment() instanceof SearchFragment);
        assertTrue(start(MainTabActivity.class, IntentActions.categoryAction).getCurrentFragment() instanceof ItunesGenreListFragment);
        // No or an unknown action: the ranking tab.
        assertTrue(start(MainTabActivity.class, null).getCurrentFragment() instanceof ItunesRankingFragment);
    }

    @Test
    public void backOnAnEarlierTabActsOnThatTab() {
        MainTabActivity tabs = start(MainTabActivity.class, null);
        // Each switch is idled, so the tab's fragment work runs before the next switch.
        tabs.tabHost.setCurrentTabByTag(BaseMainTabActivity.TAB_SEARCH);
        Lists.idle();
        tabs.tabHost.setCurrentTabByTag(BaseMainTabActivity.TAB_RANKING);
        Lists.idle();
        // Before, the last added tab's root (search) was taken for the current one.
        assertTrue(tabs.getCurrentFragment() instanceof ItunesRankingFragment);
        // Back on the ranking root finishes the screen instead of acting on the search tab's
        // stack.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void theSettingsScreenShowsItsTabAndHandsOtherTabsOn() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertTrue(settings.getCurrentFragment() instanceof SettingsFragment);
        TabWidget tabs = (TabWidget) settings.findViewById(android.R.id.tabs);
        // tabActions gives the index of the tab view for an action. Any tab other than settings
        // starts MainTabActivity with that tab's action.
        tabs.getChildTabViewAt(settings.tabActions.indexOf(IntentActions.playlistAction)).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IntentActions.playlistAction, next.getAction());
    }

    @Test
    public void thePlainDashboardKeepsBackAndOpensTheSettings() {
        DashboardActivity dashboard = Screens.start(DashboardActivity.class, null);
        // Only ACTION_DOWN is sent. The plain dashboard must stay open on back.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dashboard.isFinishing());
        // The settings tile is found by its tag, the settings action.
        dashboard.findViewById(android.R.id.content).findViewWithTag(IntentActions.settingsAction).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheDashboardAsksAndLeavesThroughTheExitAd() {
        DashboardTabActivity dashboard = start(DashboardTabActivity.class, null);
        // The first back only asks. The negative button must leave the screen open.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Lists.idle();
        assertFalse(dashboard.isFinishing());

        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button shows the exit ad first. The screen finishes only once that ad is
        // dismissed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lists.idle();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertTrue(exitAd.isShowing());
        assertFalse(dashboard.isFinishing());
        exitAd.dismiss();
        Lists.idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theDashboardMenuOpensTheSettingsWithTheCacheButtons() throws Exception {
        // Called before the dashboard starts.
        Screens.bootChecked();
        DashboardTabActivity dashboard = start(DashboardTabActivity.class, null);
        // A bare menu filled by the dashboard, so the settings item can be found by id and
        // selected.
        MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        dashboard.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        Lists.idle();
        // The settings open in the dashboard's current fragment, not a new screen.
        View settings = dashboard.getCurrentFragment().getView();
        // Both cache buttons must be visible there.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_cache_capacity).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.button_delete_cache).getVisibility());
    }

    @Test
    public void eachTabTakesItsTitleBackAfterHistory() {
        MainTabActivity tabs = start(MainTabActivity.class, IntentActions.playHistoryAction);
        // Search, then history, so history's title is set after another tab's.
        for (String tab : new String[] {BaseMainTabActivity.TAB_SEARCH, BaseMainTabActivity.TAB_HISTORY}) {
            tabs.tabHost.setCurrentTabByTag(tab);
            Lists.idle();
        }
        assertEquals("History", tabs.getSupportActionBar().getTitle());
        tabs.tabHost.setCurrentTabByTag(BaseMainTabActivity.TAB_SEARCH);
        Lists.idle();
        assertEquals("Search", tabs.getSupportActionBar().getTitle());
        // History then ranking, with no idle between. The ranking title must still be the one
        // shown.
        tabs.tabHost.setCurrentTabByTag(BaseMainTabActivity.TAB_HISTORY);
        tabs.tabHost.setCurrentTabByTag(BaseMainTabActivity.TAB_RANKING);
        Lists.idle();
        assertEquals("Charts by country", tabs.getSupportActionBar().getTitle());
    }
}
