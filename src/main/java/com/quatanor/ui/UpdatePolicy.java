package com.quatanor.ui;

import android.net.Uri;

import com.norsazo.UpdateInfo;

/**
 * Lets the app veto the update dialog and the links it opens, and hear of "Later".
 */
public interface UpdatePolicy
{
    /**
     * False stops the update dialog from showing for this info.
     */
    boolean allowUpdate(UpdateManager manager, UpdateInfo info);

    boolean allowLink(UpdateManager manager, Uri uri, LinkAction action);

    void onLater(UpdateManager manager);
}
