/*
 * Builds the pages shown for one video: an information page, plus author and related video list
 * pages when the video's source offers them. The source is looked up once, by the video's global
 * id, when the adapter is built. getCount, getItem and getPageTitle then all rely on the same
 * position order: info, author videos, related videos.
 */
package playmusic.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import info.irotocolor.listp.R;

import playmusic.android.entity.Video;
import playmusic.android.fragment.VideoInfoFragment;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.VideoSource;

class VideoPagerAdapter extends FragmentStatePagerAdapter {

  final VideoPlayActivity activity;

  private VideoSource relations;

  private Video video;

  public VideoPagerAdapter(VideoPlayActivity activity, FragmentManager fm, Video video) {
    super(fm);
    this.activity = activity;

    this.video = video;
    // This may be null when no source is registered for the id, in which case only the info page
    // exists.
    this.relations = SourceRegistry.getInstance().findSource(this.video.globalId);
  }

  @Override
  public int getCount() {
    // Count is 1 to 3: info page, plus one each for author videos and related videos; e.g. author
    // videos only gives 2.
    int count = 1;
    if (relations != null) {
      if (relations.hasAuthorVideos()) count++;
      if (relations.hasRelatedVideos()) count++;
    }
    return count;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;
    switch (position) {
      case 0:
        // A new info fragment is made on every call; the state adapter may ask again after it
        // drops a page.
        fragment = VideoInfoFragment.newInstance(video);
        break;
      case 1:
      case 2:
        if (relations != null) {
          // Page index assumes author videos come before related videos; if only related videos
          // are there, count is 2 and position 1 still gets getVideoListFragment(video).
          if (position == 1) {
            fragment = relations.getVideoListFragment(video);
          } else if (position == 2) {
            fragment = relations.getVideoListFragment(video, false);
          }
        }
        break;
    }

    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = null;
    // Titles depend only on position, as in getItem; any position past 2 gives null.
    switch (position) {
      case 0:
        title = activity.getString(R.string.item_video_info);
        break;
      case 1:
        title = activity.getString(R.string.item_authors_videos);
        break;
      case 2:
        title = activity.getString(R.string.item_related_videos);
        break;
    }
    return title;
  }
}
