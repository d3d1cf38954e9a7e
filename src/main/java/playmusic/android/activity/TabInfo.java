/*
 * Holds one tab's owner, its lazily created root fragment, a name and its argument bundle.
 */
package playmusic.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class TabInfo {
  final TabHostActivity owner;
  Fragment fragment;
  String tag;
  Bundle args;

  TabInfo(TabHostActivity owner, String tag, Bundle args) {
    this.owner = owner;
    this.tag = tag;
    this.args = args;
  }
}
