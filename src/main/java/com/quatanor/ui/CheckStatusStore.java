/*
 * Persists in SharedPreferences the time and outcome status of the last update check, tagged with
 * the app's versionCode, and decides whether another check is due. Each status maps to an interval
 * in seconds, and the next check time is the saved time plus that interval. A saved status from a
 * different app version, or outside the valid range, is ignored. With nothing valid saved, the
 * base time is Long.MIN_VALUE, so a check is due immediately, for example right after an app
 * upgrade.
 */
package com.quatanor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.norsazo.UpdateChecker;

public class CheckStatusStore
{
    /**
     * Means nothing valid is saved; saveStatus rejects it through validateStatus.
     */
    private static final int STATUS_NONE = 0;

    public static final int STATUS_SHORT = 1;

    public static final int STATUS_MEDIUM = 2;

    public static final int STATUS_WEEKLY = 3;

    private static final int STATUS_DEFAULT = STATUS_SHORT;

    private static final int STATUS_MAX = STATUS_WEEKLY;

    private static final String KEY_TIME = "time";

    private static final String KEY_STATUS = "status";

    private static final String KEY_VERSION = "version";

    /**
     * Values are in seconds; getIntervalMillis converts them to milliseconds, and setInterval must
     * use the same unit.
     */
    private SparseArray<Long> intervals = new SparseArray<Long>();

    private int versionCode;

    private SharedPreferences prefs;

    private String keyPrefix;

    private CheckStatusStore()
    {
    }

    public CheckStatusStore(int versionCode, SharedPreferences prefs, String updateCheckPrefix)
    {
        this.versionCode = versionCode;
        this.prefs = prefs;
        // With an empty prefix, keys look like "lastCheckedStats.time".
        this.keyPrefix = updateCheckPrefix + "lastCheckedStats.";
        // SHORT and MEDIUM both start at one day (86400 s); WEEKLY starts at seven days.
        intervals.put(STATUS_SHORT, 86400L);
        intervals.put(STATUS_MEDIUM, 86400L);
        intervals.put(STATUS_WEEKLY, 86400 * 7L);
    }

    public CheckStatusStore(Context context)
    {
        // Uses the private "UpdateChecker" preferences file and an empty key prefix.
        this(UpdateChecker.getVersionCode(context),
                context.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE), "");
    }

    private String prefixedKey(String key)
    {
        return keyPrefix + key;
    }

    /**
     * If the clock is now earlier than the saved time, the status is reset and the current time is
     * saved, giving now plus the default one day. Otherwise the base is the saved time, for
     * example a saved time T with WEEKLY gives T + 604800000 ms.
     */
    private long nextCheckTime()
    {
        long nextTime;
        long time = System.currentTimeMillis();
        long lastTime = Long.MIN_VALUE;
        int status = STATUS_NONE;

        StoredStatus saved = loadStoredStatus();
        if (saved != null)
        {
            lastTime = saved.time;
            status = saved.status;
        }
        if (time < lastTime)
        {
            // the clock went backwards:
            // forcefully ignore stored status
            status = STATUS_NONE;
            // save the current time as the last time
            prefs.edit().putInt(prefixedKey(KEY_STATUS), status).
                    putLong(prefixedKey(KEY_TIME), time).commit();
        } else
        {
            time = lastTime;
        }

        // A missing status, or one reset after a clock change, falls back to the SHORT interval.
        if (status == STATUS_NONE)
        {
            status = STATUS_DEFAULT;
        }

        long interval = getIntervalMillis(status);
        nextTime = time + interval;

        return nextTime;
    }

    private void validateStatus(int status)
    {
        if (status < STATUS_SHORT || status > STATUS_MAX)
        {
            throw new IllegalArgumentException();
        }
    }

    private int getVersionCode()
    {
        return versionCode;
    }

    private long getIntervalMillis(int status)
    {
        return intervals.get(status) * 1000L;
    }

    /**
     * Returns null when the stored version is missing (-1) or differs from this version, or when
     * the status lies outside SHORT..WEEKLY.
     */
    private StoredStatus loadStoredStatus()
    {
        int version = prefs.getInt(prefixedKey(KEY_VERSION), -1);
        int status = prefs.getInt(prefixedKey(KEY_STATUS), STATUS_NONE);
        long time = prefs.getLong(prefixedKey(KEY_TIME), 0L);

        StoredStatus saved = null;
        if (version == getVersionCode() && status >= STATUS_SHORT &&
                status <= STATUS_MAX)
        {
            saved = new StoredStatus();
            saved.time = time;
            saved.status = status;
        }
        return saved;
    }

    /**
     * Returns seconds; throws IllegalArgumentException for any status outside 1..3.
     */
    public long getInterval(int status)
    {
        validateStatus(status);
        return intervals.get(status);
    }

    public void setInterval(int status, long interval)
    {
        validateStatus(status);
        intervals.put(status, interval);
    }

    /**
     * The time is in epoch milliseconds. The current version is written with it so that
     * loadStoredStatus accepts it later.
     */
    public void saveStatus(long time, int status)
    {
        validateStatus(status);
        prefs.edit().putLong(prefixedKey(KEY_TIME), time).
                putInt(prefixedKey(KEY_STATUS), status).
                putInt(prefixedKey(KEY_VERSION), getVersionCode()).commit();
    }

    public boolean isCheckDue()
    {
        long now = System.currentTimeMillis();
        long next = nextCheckTime();
        // Inclusive comparison: the check is due at exactly the computed time.
        return now >= next;
    }

    /**
     * Removing the version key makes loadStoredStatus return null, so the next isCheckDue is true.
     */
    public void clearStatus()
    {
        prefs.edit().remove(prefixedKey(KEY_VERSION)).remove(prefixedKey(KEY_STATUS)).
                remove(prefixedKey(KEY_TIME)).commit();
    }

    public void recordStatus(int status)
    {
        saveStatus(System.currentTimeMillis(), status);
    }
}
