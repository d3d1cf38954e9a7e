package com.norsazo;

import android.net.Uri;

import java.util.Locale;

/**
 * Read-only view of a successful check result.
 */
public interface UpdateInfo
{
    String getVersionName();

    String getMessageFor(Locale locale);

    /**
     * Compares getVersionCode() with versionCode using a strict greater-than.
     */
    boolean isNewerThan(int versionCode);

    /**
     * @return the version code of this update
     */
    int getVersionCode();

    /**
     * @return the URI for detail information
     */
    Uri getDetailUri();

    /**
     * @return the download URI for this update, or null if none is given
     */
    Uri getDownloadUri();

    String getMessage();

    /**
     * True when this update's version code exceeds the version the check was made for.
     */
    boolean isMandatory();
}
