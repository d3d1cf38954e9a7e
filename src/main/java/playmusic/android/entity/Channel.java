package playmusic.android.entity;

/**
 * A channel entry of a feed; contentUrl is its videos feed and contentCount their number.
 */
public class Channel extends FeedEntry {
	/**
	 * Also carries videoId and the other inherited FeedEntry fields.
	 */
	public String id;
	public String name;
	public String channelId;
	public String contentUrl;
	public int contentCount;
	public int subscriberCount;
	public int viewCount;
}
