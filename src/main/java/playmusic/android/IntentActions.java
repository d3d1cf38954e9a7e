/*
 * Collects the intent action strings that screens set on intents and compare against, each built
 * as actionPrefix plus a name. MainTabActivity.start and SettingsActivity set them as intent
 * actions. SettingsActivity also finds its default tab by the position of settingsAction.
 */
package playmusic.android;

public class IntentActions 
{
	/**
	 * Every action below is built from this prefix, so changing it changes all of their values,
	 * and any copies of those values kept outside this class must change to match.
	 */
	public static final String actionPrefix = "playmusic.action.";
	public static final String dashboardAction = actionPrefix + "DASHBOARD";
	public static final String rankingAction = actionPrefix + "RANKING";
	public static final String searchAction = actionPrefix + "SEARCH";
	public static final String categoryAction = actionPrefix + "CATEGORY";
	public static final String playlistAction = actionPrefix + "PLAYLIST";
	public static final String playHistoryAction = actionPrefix + "PLAY_HISTORY";
	public static final String settingsAction = actionPrefix + "SETTINGS";
	public static final String playingAction = actionPrefix + "PLAYING";
	public static final String deleteCacheAction = actionPrefix + "DELETE_CACHE";
	public static final String deleteCacheStartAction = actionPrefix + "DELETE_CACHE_START";
	public static final String deleteCacheCompleteAction = actionPrefix + "DELETE_CACHE_COMPLETE";
	
	public static final String nicovideoLoginAction = actionPrefix + "NICOVIDEO_LOGIN";
	public static final String nicovideoLoginCompleteAction = actionPrefix + "NICOVIDEO_LOGIN_COMPLETE"; 
	public static final String nicovideoSettingsAction = actionPrefix + "NICOVIDEO_SETTINGS";
}
