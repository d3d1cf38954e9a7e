package playmusic.android.entity;

/**
 * One ranked song of a chart.
 */
public class Track {
	/**
	 * rank is stored as given; nothing here checks its order or uniqueness.
	 */
	public int rank;
	public String title;
	public String artist;
	public String imageUrl;
}
