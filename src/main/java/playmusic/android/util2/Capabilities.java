/*
 * Answers feature questions from boolean resources and the video-cache lock preference. Every
 * method is static and reads the Context on each call, so nothing is cached. The site checks
 * combine the nicovideo flag with the SITE_CAPABILITY_IDS list.
 */
package playmusic.android.util2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import info.irotocolor.listp.R;

public class Capabilities {
    /**
     * Lists every site flag except nicovideo. isNicoOnly and isNicoWithOtherSite scan this list,
     * so a new site flag must be added here for those checks to see it.
     */
    private static final int[] SITE_CAPABILITY_IDS = new int[] {
            R.bool.capabilities__youtube,
            R.bool.capabilities__dailymotion,
            R.bool.capabilities__youku,
            R.bool.capabilities__56,
            R.bool.capabilities__veoh,
            R.bool.capabilities__metacafe,
    };

    public static boolean isCapable(Context context) {
        return isNotLocked(context);
    }

    public static boolean isNotProxied(Context c) {
        return ! PlayMusicPrefs.isVideoCacheLocked(c);
    }

    public static boolean isNotLocked(Context c) {
        return ! isLocked(c);
    }

    /**
     * Locked needs both the resource switch and the stored preference. With the resource false,
     * the preference has no effect here, whereas isNotProxied reads the preference alone.
     */
    public static boolean isLocked(Context c) {
        return c.getResources().getBoolean(R.bool.capabilities__lock_proxy_enabled)
                && PlayMusicPrefs.isVideoCacheLocked(c);
    }

    /**
     * True only when nicovideo is on and every listed flag is off. For example, nicovideo true
     * plus youtube true returns false at the first hit.
     */
    public static boolean isNicoOnly(Context context) {
        Resources res = context.getResources();
        if (res.getBoolean(R.bool.capabilities__nicovideo)) {
            for (int id : SITE_CAPABILITY_IDS) {
                if (res.getBoolean(id)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * While nicovideo is on, this is the opposite of isNicoOnly. With nicovideo off, both methods
     * return false.
     */
    public static boolean isNicoWithOtherSite(Context context) {
        Resources res = context.getResources();
        if (res.getBoolean(R.bool.capabilities__nicovideo)) {
            for (int id : SITE_CAPABILITY_IDS) {
                if (res.getBoolean(id)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean needsNicoLogin(Context context) {
        if (context.getResources().getBoolean(R.bool.capabilities__nicovideo)) {
            // ニコニコ動画が有効でアカウント情報が揃っていない場合はログインが必要
            final NicovideoAccount account = Settings.getNicovideoAccount(context);
            return (account == null
                    || TextUtils.isEmpty(account.email)
                    || TextUtils.isEmpty(account.password));
        }
        return false;
    }

    public static boolean isYoutubeEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.capabilities__youtube);
    }

    public static boolean isDailymotionEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.capabilities__dailymotion);
    }

    public static boolean isNicovideoEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.capabilities__nicovideo);
    }
}
