/*
 * Builds the main screen's tab bar on top of TabHostActivity and picks the starting tab from the
 * launching intent's action. setupTabs adds each tab and appends its intent action to tabActions
 * in the same order, so an action's index in that list is also its tab index. The default tab, the
 * hidden tabs, the click listeners and onCreate's selection all depend on that alignment. Three
 * tabs are added with their indicators hidden, so code such as the settings menu item is the only
 * way to reach them. onCreate must run setupTabHost before setupTabs, because addTab needs the tab
 * host and its map.
 */
package playmusic.android.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TabWidget;

import com.actionbarsherlock.view.MenuItem;

import info.irotocolor.listp.R;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.IntentActions;
import playmusic.android.app.AppHost;
import playmusic.android.app.FragmentRequest;
import playmusic.android.fragment.PlayHistoryFragment;
import playmusic.android.fragment.PlaylistFragment;
import playmusic.android.fragment.SearchFragment;
import playmusic.android.fragment.SettingsFragment;
import playmusic.android.fragment.nicovideo.NicovideoSettingsFragment;
import playmusic.android.fragment.ranking.ItunesGenreListFragment;
import playmusic.android.fragment.ranking.ItunesRankingFragment;

public abstract class BaseMainTabActivity extends TabHostActivity {

  public static final String TAB_DASHBOARD = "dashboard";
  public static final String TAB_RANKING = "ranking";
  public static final String TAB_SEARCH = "search";
  public static final String TAB_CATEGORY = "category";
  public static final String TAB_PLAYLIST = "playlist";
  public static final String TAB_HISTORY = "history";
  public static final String TAB_SETTINGS = "settings";
  public static final String TAB_NICOVIDEO_SETTINGS = "nicovideoSettings";
  public static final String TAB_PLAYING = "playing";

  private static final String TAG = BaseMainTabActivity.class.getSimpleName();

  /**
   * Intent actions in the same order as the tabs, indexed by tab position; anything that inserts a
   * tab must also insert its action at the same position.
   */
  protected List<String> tabActions = new ArrayList<String>();

  protected TabWidget tabWidget;

  /* タブのデフォルト表示位置 */
  protected int getDefaultTabIndex() {
    // With the base order the ranking tab is fourth, so this returns 3; it returns -1 only if no
    // ranking action was registered.
    return tabActions.indexOf(IntentActions.rankingAction);
  }

  /* タブのクリックリスナーを取得 */
  protected OnClickListener getTabOnClickListener(int position) {
    Log.w(TAG, "getTabOnClickListener posision:" + position);
    
    // A listener is returned only for the playing tab's index; if no playing action is in
    // tabActions, indexOf gives -1 and every tab gets null.
    final int playingPosition = tabActions.indexOf(IntentActions.playingAction);
    return playingPosition >= 0 && position == playingPosition ? tabClickListener : null;
  }

  /**
   * Opens the playing screen instead of switching the tab content.
   */
  private OnClickListener tabClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      IntentUtils.showPlayingActivity(BaseMainTabActivity.this);
    }
  };

  /* タブ設定 */
  protected void setupTabs() {
    Resources resources = this.getResources();

    // The dashboard tab's fragment class and arguments come from the application object, which
    // must implement AppHost or this cast fails.
    FragmentRequest fragmentRequest =
        ((AppHost) getApplication()).getFragmentRequest();

    { // ダッシュボード
      addTab(TAB_DASHBOARD, "Dashboard", fragmentRequest.fragmentClass,
          fragmentRequest.arguments);
      tabActions.add(IntentActions.dashboardAction);
    }
    { // 設定
      addTab(TAB_SETTINGS, "Settings", SettingsFragment.class, new Bundle());
      tabActions.add(IntentActions.settingsAction);
    }
    { // ニコ動設定
      addTab(TAB_NICOVIDEO_SETTINGS, "NicovideoSettings",
          NicovideoSettingsFragment.class,
          new Bundle());
      tabActions.add(IntentActions.nicovideoSettingsAction);
    }
    { // ランキング
      Bundle args = new Bundle();
      args.putInt("type", 0);
      args.putBoolean("useFragment", true);
      args.putBoolean("setTitle", true);

      addTab(TAB_RANKING, getString(R.string.menu_home),
          ItunesRankingFragment.class, args);
      tabActions.add(IntentActions.rankingAction);
    }
    { // 検索
      Bundle args = new Bundle();
      args.putBoolean("useFragment", true);
      args.putBoolean("setTitle", true);
      addTab(TAB_SEARCH, getString(R.string.menu_search), SearchFragment.class,
          args);
      tabActions.add(IntentActions.searchAction);
    }
    { // カテゴリ
      Bundle args = new Bundle();
      addTab(TAB_CATEGORY, getString(R.string.menu_ranking),
          ItunesGenreListFragment.class, args);
      tabActions.add(IntentActions.categoryAction);
    }
    { // プレイリスト
      Bundle args = new Bundle();
      args.putBoolean("useFragment", true);
      args.putBoolean("setTitle", true);
      addTab(TAB_PLAYLIST, getString(R.string.menu_playlist),
          PlaylistFragment.class, args);
      tabActions.add(IntentActions.playlistAction);
    }
    // The history tab is added only when the resource flag is true; it comes last, so leaving it
    // out shifts no other index.
    if (resources.getBoolean(R.bool.capabilities__play_history_tab)) {
      Bundle args = new Bundle();
      args.putBoolean("setTitle", true);
      addTab(TAB_HISTORY, getString(R.string.menu_play_history),
          PlayHistoryFragment.class, args);
      tabActions.add(IntentActions.playHistoryAction);
    }

    // 不要タブの非表示
    String[] removeActionList = new String[] {
        IntentActions.dashboardAction, IntentActions.settingsAction,
        IntentActions.nicovideoSettingsAction
    };

    // TabWidget
    tabWidget = (TabWidget) findViewById(android.R.id.tabs);
    for (String removeAction : removeActionList) {
      // 対象のタブのViewを非表示にする。
      int tabIndex = tabActions.indexOf(removeAction);
      // Actions not found in tabActions give -1 and are skipped.
      if (tabIndex != -1) {
        View tabView = tabWidget.getChildTabViewAt(tabIndex);
        // GONE hides only the indicator; the tab stays registered and can still be selected by tag
        // or index.
        tabView.setVisibility(View.GONE);
      }
    }
    int tabCount = tabWidget.getChildCount();
    for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
      View tabView = tabWidget.getChildTabViewAt(tabIndex);
      OnClickListener listener = getTabOnClickListener(tabIndex);
      if (listener != null) {
        // A click listener set on the indicator replaces the tab bar's own handling, so tapping it
        // runs the listener instead of selecting the tab.
        tabView.setOnClickListener(listener);
        tabView.setTag(tabActions.get(tabIndex));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature has to be requested before any content exists, hence before super.onCreate;
    // the spinner then starts hidden.
    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
    setSupportProgressBarIndeterminateVisibility(false);

    super.onCreate(savedInstanceState);

    setupTabHost(R.id.realtabcontent, null);
    setupTabs();

    String action = getIntent().getAction();
    Log.w(TAG, "onCreate: action=" + action);
    // The intent action picks the tab; for example, a null or unknown action gives -1, so the
    // default ranking index (3) is used.
    int selectTabId = tabActions.indexOf(action);
    if (selectTabId == -1)
      selectTabId = getDefaultTabIndex();
    selectTab(selectTabId);
  }

  @Override
  public void onDestroy() {
    // Detaches the listeners and tags set in setupTabs before the superclass tears down and clears
    // tabHost.
    int tabCount = tabWidget.getChildCount();
    for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
      View tabView = tabWidget.getChildTabViewAt(tabIndex);
      tabView.setOnClickListener(null);
      tabView.setOnTouchListener(null);
      tabView.setTag(null);
    }

    super.onDestroy();
  }

  /**
   * The settings tab is added with its indicator hidden; the menu is its way in.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_settings) {
      // Selects by tag rather than index, so it works whether or not the history tab was added.
      tabHost.setCurrentTabByTag(TAB_SETTINGS);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
