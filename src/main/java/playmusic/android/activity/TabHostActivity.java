/*
 * Hosts a TabHost whose tabs each show a RootFragment in one container view. Subclasses call
 * setupTabHost first, then addTab for each tab. Each tab's root fragment is created the first time
 * the tab is selected and afterwards is only hidden and shown, so a visited tab keeps its state.
 * onTabChanged does that switching and tracks currentTab, which getRootFragment, back handling and
 * activity results all go through.
 */
package playmusic.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import playmusic.android.activity.ads.AdActivity;
import playmusic.android.fragment.RootFragment;

public abstract class TabHostActivity extends AdActivity implements
    TabHost.OnTabChangeListener {

  public static final String ROOT_FRAGMENT_KEY = "root_fragment";

  protected TabHost tabHost;
  /**
   * Maps each tab tag to its TabInfo; addTab fills it and onTabChanged reads it.
   */
  private Map<String, TabInfo> tabs;
  protected TabInfo currentTab;
  private TabHost.OnTabChangeListener tabChangeListener;
  /**
   * View id that holds every tab's root fragment.
   */
  private int containerId;

  protected void setupTabHost(int containerId,
                              TabHost.OnTabChangeListener tabChangeListener) {
    this.containerId = containerId;
    this.tabChangeListener = tabChangeListener;

    tabHost = (TabHost) findViewById(android.R.id.tabhost);
    tabHost.setup();

    tabs = new HashMap<String, TabInfo>();

    tabHost.setOnTabChangedListener(this);
  }

  private Fragment createFragment(TabInfo tabInfo) {
    // The tag field holds the tab's fragment class name (see addTab), which the RootFragment
    // receives under ROOT_FRAGMENT_KEY.
    tabInfo.args.putString(ROOT_FRAGMENT_KEY, tabInfo.tag);
    Fragment fragment = new RootFragment();
    fragment.setArguments(tabInfo.args);
    return fragment;
  }

  private void addTab(String tag, View indicator, String title,
                      Class<? extends Fragment> clazz, Bundle args) {
    // The key is reserved for createFragment, so a caller's bundle that already has it is rejected
    // with IllegalArgumentException.
    if (args != null && args.containsKey(ROOT_FRAGMENT_KEY)) {
      throw new IllegalArgumentException("arguments bundle key of the '"
                                         + ROOT_FRAGMENT_KEY + "' is invalid");
    }
    tabs.put(tag, new TabInfo(this, clazz.getName(), args));
    TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);

    if (indicator != null) {
      tabSpec.setIndicator(indicator);
    }
    // When both are given, the title is applied last and replaces the view indicator.
    if (title != null) {
      tabSpec.setIndicator(title);
    }
    tabSpec.setContent(new TabContentProvider(this));

    tabHost.addTab(tabSpec);
  }

  protected void addTab(String tag, View indicator, Class<? extends Fragment> clazz) {
    addTab(tag, indicator, null, clazz, new Bundle());
  }

  protected void addTab(String tag, View indicator,
                        Class<? extends Fragment> clazz, Bundle args) {
    addTab(tag, indicator, null, clazz, args);
  }

  protected void addTab(String tag, String title, Class<? extends Fragment> clazz) {
    addTab(tag, null, title, clazz, new Bundle());
  }

  protected void addTab(String tag, String title,
                        Class<? extends Fragment> clazz, Bundle args) {
    addTab(tag, null, title, clazz, args);
  }

  public void selectTab(int tabIndex) {
    tabHost.setCurrentTab(tabIndex);
  }

  public RootFragment getRootFragment() {
    // The current tab's root: the container holds every tab's root, shown or hidden.
    return currentTab != null ? (RootFragment) currentTab.fragment : null;
  }

  public Fragment getCurrentFragment() {
    return getRootFragment().getCurrentChildFragment();
  }

  public int getCurrentTabIndex() {
    return tabHost.getCurrentTab();
  }

  // handle onActivityResult to the child-fragment.
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Keeps only the low 16 bits, where the support library keeps a fragment's own request code;
    // for example, 0x10005 becomes 5.
    getRootFragment().onActivityResult(requestCode & 0xFFFF, resultCode, data);
  }

  // handle back-key event for the child-fragment.
  @Override
  public void onBackPressed() {
    // Back first pops the current tab's child stack; the activity handles it only when there is no
    // root or nothing was popped.
    if (getRootFragment() == null || !getRootFragment().popChildBackStack()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.tabHost = null;
  }

  @Override
  public void onTabChanged(String tag) {
    Log.w("Tab", "onTabChanged+tabId:"+tag);
    TabInfo tempInfo = tabs.get(tag);
    // Reselecting the current tab makes no transaction, but the listener below is still told.
    if (currentTab != tempInfo) {
      Fragment fragment;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      if (currentTab != null) {
        transaction.hide(currentTab.fragment);
      }

      // hide a last child fragment.
      fragment = getSupportFragmentManager().findFragmentById(containerId);
      if (fragment != null) {
        transaction.hide(fragment);
      }

      // On the first visit the root is created and added; on later visits the kept instance is
      // just shown.
      if (tempInfo.fragment == null) {
        tempInfo.fragment = createFragment(tempInfo);
        transaction.add(containerId, tempInfo.fragment);
      } else {
        transaction.show(tempInfo.fragment);
      }

      currentTab = tempInfo;
      transaction.commit();
    }

    if (tabChangeListener != null) {
      tabChangeListener.onTabChanged(tag);
    }
  }
}
