package playmusic.android.entity;

import java.util.Date;

/**
 * The fields every feed item (a video or a channel) carries.
 */
public class FeedEntry {
	/**
	 * Public fields with no defaults; unset strings and dates stay null.
	 */
	public String videoId;
	public String title;
	public String channelTitle;
	public String thumbnailUrl;
	public String description;
	public Date publishedDate;
	public Date modifiedDate;
}
