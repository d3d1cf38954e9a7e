/*
 * Pager adapter with a single page, the playlist, titled with the playlist menu string. getItem
 * hands back the fragment the VideoPlayActivity already holds rather than creating one, so every
 * position resolves to that one instance.
 */
package playmusic.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import info.irotocolor.listp.R;

class PlaylistPagerAdapter extends FragmentStatePagerAdapter {

  final VideoPlayActivity activity;

  public PlaylistPagerAdapter(VideoPlayActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return 1;
  }

  @Override
  public Fragment getItem(int position) {
    return activity.playlistFragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return activity.getString(R.string.menu_playlist);
  }
}
