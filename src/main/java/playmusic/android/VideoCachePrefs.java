/*
 * Holds one string constant, videoCacheLockedKey, for other code to use.
 */
package playmusic.android;

public class VideoCachePrefs 
{
	public static final String videoCacheLockedKey = "videoCacheLocked";
}
