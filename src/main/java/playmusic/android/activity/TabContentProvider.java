package playmusic.android.activity;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view: the tab's screen is a fragment in the activity's own container.
 */
class TabContentProvider implements TabHost.TabContentFactory {
  private final TabHostActivity activity;

  TabContentProvider(TabHostActivity activity) {
    this.activity = activity;
  }

  @Override
  public View createTabContent(String tag) {
    return new View(activity);
  }
}
