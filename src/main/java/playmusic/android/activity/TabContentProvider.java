package playmusic.android.activity;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view: the tab's content is its fragment in the activity's container.
 */
public class TabContentProvider implements TabHost.TabContentFactory {
  private final TabHostActivity activity;

  public TabContentProvider(TabHostActivity activity) {
    this.activity = activity;
  }

  @Override
  public View createTabContent(String tag) {
    // Returns a new placeholder on every call; the tag is ignored and the activity only serves as
    // the context.
    return new View(activity);
  }
}
