/*
 * Reads and writes user settings held in a private preferences file named "settings". Every setter
 * uses commit, so each change is stored synchronously before it returns. Several getters fall back
 * to defaults from app resources. Cache capacity and video quality are stored as indexes into
 * resource string arrays that also supply their display labels. The account fields pass through
 * SecureStorage on save and on load, each paired with one of the LEGACY_ constants.
 */
package playmusic.android.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import info.irotocolor.listp.R;

public class Settings {
    public static final String PREFS_NAME = "settings";

    /**
     * These keys name stored values; renaming one leaves values already saved under the old key
     * unread.
     */
    public static final String KEY_CACHE_CAPACITY = "cacheCapacity";
    public static final String KEY_VIDEO_QUALITY = "videoQuality";
    public static final String KEY_MAX_SEARCH_KEYWORDS = "maxSearchKeywords";
    public static final String KEY_NICOVIDEO_EMAIL = "nicovideoEmail";
    public static final String KEY_NICOVIDEO_PASSWORD = "nicovideoPassword";
    public static final String KEY_NICOVIDEO_COOKIE = "nicovideoCookie";

    public static final String KEY_FIRST_BOOT = "firstBoot";
    public static final String KEY_EQUALIZER_ENABLED = "equalizerEnabled";
    public static final String KEY_EQUALIZER_PRESET = "equalizerPreset";
    private static final String KEY_REPEAT_MODE = "repeatMode";
    private static final String KEY_SHUFFLE_MODE = "shuffleMode";

    /**
     * Each account field uses the same constant when saving and loading, so both sides must stay
     * in step.
     */
    private static final String LEGACY_NICOVIDEO_EMAIL = "nicovideo_email";

    private static final String LEGACY_NICOVIDEO_PASSWORD = "nicovideo_password";

    private static final String LEGACY_NICOVIDEO_COOKIE = "nicovideo_cookie";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setCacheCapacity(Context context, int cacheCapacity) {
        getPrefs(context).edit().putInt(KEY_CACHE_CAPACITY, cacheCapacity).commit();
    }

    /**
     * Each field goes through SecureStorage.encryptToFile, and the three results are committed
     * together in one edit.
     */
    public static void saveNicovideoAccount(Context context, NicovideoAccount account) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(KEY_NICOVIDEO_EMAIL, SecureStorage.encryptToFile(context, LEGACY_NICOVIDEO_EMAIL, account.email));
        editor.putString(KEY_NICOVIDEO_PASSWORD, SecureStorage.encryptToFile(context, LEGACY_NICOVIDEO_PASSWORD, account.password));
        editor.putString(KEY_NICOVIDEO_COOKIE, SecureStorage.encryptToFile(context, LEGACY_NICOVIDEO_COOKIE, account.cookie));
        editor.commit();
    }

    public static void setFirstBoot(Context context, boolean firstBoot) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_BOOT, firstBoot).commit();
    }

    /**
     * An index outside the array falls back to the first label; for example, index 12 against a
     * 9-entry list returns list[0].
     */
    public static String getCacheCapacityLabel(Context context) {
        Resources resources = context.getResources();
        int i = getCacheCapacityIndex(context);
        String[] list = resources.getStringArray(R.array.cache_capacity_list);
        if (i < 0 || list.length <= i) {
            return list[0];
        }
        return list[i];
    }

    public static void setVideoQuality(Context context, int quality) {
        getPrefs(context).edit().putInt(KEY_VIDEO_QUALITY, quality).commit();
    }

    public static void setEqualizerEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_EQUALIZER_ENABLED, enabled).commit();
    }

    public static String getVideoQualityLabel(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // Quality defaults to index 0 when it has never been set.
        int i = preferences.getInt(KEY_VIDEO_QUALITY, 0);
        String[] videoQualityList = context.getResources().getStringArray(R.array.video_quality_list);
        if (i < 0 || i >= videoQualityList.length) {
            return videoQualityList[0];
        }
        return videoQualityList[i];
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        getPrefs(context).edit().putInt(KEY_REPEAT_MODE, repeatMode).commit();
    }

    // -1 means no limit; unknown indexes give 0
    public static long getCacheCapacityBytes(Context context) {
        long bytes = 0;
        int i = getCacheCapacityIndex(context);
        // Each index maps to a power-of-two size in MiB; for example, index 3 gives 256 * 1024 *
        // 1024 = 268,435,456 bytes.
        switch (i) {
            case 0:
                bytes = -1;
                break;
            case 1:
                // The L suffix forces long arithmetic, since 8192 * 1024 * 1024 would overflow an
                // int.
                bytes = 64L * 1024 * 1024;
                break;
            case 2:
                bytes = 128L * 1024 * 1024;
                break;
            case 3:
                bytes = 256L * 1024 * 1024;
                break;
            case 4:
                bytes = 512L * 1024 * 1024;
                break;
            case 5:
                bytes = 1024L * 1024 * 1024;
                break;
            case 6:
                bytes = 2048L * 1024 * 1024;
                break;
            case 7:
                bytes = 4096L * 1024 * 1024;
                break;
            case 8:
                bytes = 8192L * 1024 * 1024;
                break;
            default:
                break;
        }
        return bytes;
    }

    public static void setShuffleMode(Context context, int mode) {
        getPrefs(context).edit().putInt(KEY_SHUFFLE_MODE, mode).commit();
    }

    public static int getCacheCapacityIndex(Context context) {
        Resources resources = context.getResources();
        // The resource default applies only until an index has been stored.
        int prefValue = resources.getInteger(R.integer.appsettings__default_cache_capacity);
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(Settings.KEY_CACHE_CAPACITY, prefValue);
    }

    public static void setEqualizerPreset(Context context, int index) {
        getPrefs(context).edit().putInt(KEY_EQUALIZER_PRESET, index).commit();
    }

    public static int getMaxSearchKeywords(Context context) {
        Resources resources = context.getResources();
        // SearchKeywords uses this value as the history limit and skips trimming when it is
        // negative.
        int prefValue = resources.getInteger(R.integer.appsettings__max_search_keywords);
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(Settings.KEY_MAX_SEARCH_KEYWORDS, prefValue);
    }

    public static int getRepeatMode(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(KEY_REPEAT_MODE, 0);
    }

    public static int getShuffleMode(Context context) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(KEY_SHUFFLE_MODE, 0);
    }

    public static NicovideoAccount getNicovideoAccount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Each field is read with a null default and passed through SecureStorage.decryptFromFile
        // before the account is built.
        String email = SecureStorage.decryptFromFile(context, LEGACY_NICOVIDEO_EMAIL, prefs.getString(KEY_NICOVIDEO_EMAIL, null));
        String password = SecureStorage.decryptFromFile(context, LEGACY_NICOVIDEO_PASSWORD, prefs.getString(KEY_NICOVIDEO_PASSWORD, null));
        String cookie = SecureStorage.decryptFromFile(context, LEGACY_NICOVIDEO_COOKIE, prefs.getString(KEY_NICOVIDEO_COOKIE, null));
        return new NicovideoAccount(email, password, cookie);
    }


    // Advances 0 -> 1 -> 2; any other value goes back to 0
    public static int cycleRepeatMode(Context context) {
        // For example, a stored 1 yields 2, and a stored 2 takes the default branch and yields 0.
        int next = 0;
        switch (Settings.getRepeatMode(context)) {
            case 0:
                next = 1;
                break;
            case 1:
                next = 2;
                break;
            default:
                break;
        }

        // The new mode is stored before it is returned, so callers and later reads agree.
        Settings.setRepeatMode(context, next);
        return next;
    }

    // Switches 0 to 1 and any other value to 0
    public static int cycleShuffleMode(Context context) {
        int next = 0;
        switch (Settings.getShuffleMode(context)) {
            case 0:
                next = 1;
                break;
            default:
                break;
        }

        // For example, a stored 1 or 5 yields 0, and a stored 0 yields 1.
        Settings.setShuffleMode(context, next);
        return next;
    }

    public static boolean isFirstBoot(Context context) {
        SharedPreferences prefs = getPrefs(context);

        // Defaults to true, so a fresh install reports a first boot until setFirstBoot(false) is
        // stored.
        return prefs.getBoolean(KEY_FIRST_BOOT, true);
    }

    public static boolean isEqualizerEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The equalizer stays disabled, and preset 0 is used, until values are stored.
        return prefs.getBoolean(KEY_EQUALIZER_ENABLED, false);
    }

    public static int getEqualizerPreset(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(KEY_EQUALIZER_PRESET, 0);
    }
}
