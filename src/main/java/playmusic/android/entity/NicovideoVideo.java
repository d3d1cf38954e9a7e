package playmusic.android.entity;

public class NicovideoVideo extends Video {
	/**
	 * The only added field, 0 until set.
	 */
	public int mylistCount;
}
