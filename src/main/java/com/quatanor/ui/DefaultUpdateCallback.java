/*
 * Default delegate that records each outcome in the manager's CheckStatusStore, which schedules
 * the next check. A failure records MEDIUM, no newer version records SHORT, and a newer version
 * records WEEKLY. In the last case it then shows the update dialog unless the manager's policy
 * rejects it.
 */
package com.quatanor.ui;

import android.content.Context;
import android.net.NetworkInfo;

import com.norsazo.UpdateCallback;
import com.norsazo.UpdateChecker;
import com.norsazo.UpdateInfo;

class DefaultUpdateCallback implements UpdateCallback
{
    private UpdateManager manager;

    private CheckStatusStore statusStore;

    private DefaultUpdateCallback()
    {
    }

    public DefaultUpdateCallback(UpdateManager manager)
    {
        this.manager = manager;
        // The store is captured once here, while getStatusStore reads the manager's store each
        // time it is called.
        this.statusStore = manager.getStatusStore();
    }

    protected CheckStatusStore getStatusStore()
    {
        return manager.getStatusStore();
    }

    @Override
    public void onCheckStarted(UpdateChecker updateChecker)
    {

    }

    @Override
    public void onCheckFailed(UpdateChecker updateChecker, int errorCode)
    {
        if (statusStore != null)
        {
            statusStore.recordStatus(CheckStatusStore.STATUS_MEDIUM);
        }
    }

    @Override
    public void onCheckResult(UpdateChecker updateChecker, UpdateInfo response)
    {
        // UpdateChecker sets the mandatory level to the installed version, so this branch runs
        // whenever the response's versionCode is newer.
        if (response.isMandatory())
        {
            handleUpdate(response);
        } else
        {
            onCheckSkipped();
        }
    }

    protected void handleUpdate(UpdateInfo response)
    {
        if (statusStore != null)
        {
            // The weekly status is recorded before the dialog appears, so the next check is pushed
            // back whatever the user chooses.
            statusStore.recordStatus(CheckStatusStore.STATUS_WEEKLY);
        }

        UpdatePolicy policy = getPolicy();
        // With no policy the update is always shown.
        boolean showUpdate = policy == null || policy.allowUpdate(manager, response);
        if (showUpdate)
        {
            manager.showUpdate(response);
        }
    }

    @Override
    public boolean isNetworkAllowed(UpdateChecker updateChecker, NetworkInfo info)
    {
        // by default, we allow any connected networks.
        return info.isConnected();
    }

    protected Context getContext()
    {
        return manager.getContext();
    }

    protected UpdateManager getManager()
    {
        return manager;
    }

    protected UpdatePolicy getPolicy()
    {
        return manager.getPolicy();
    }

    protected void onCheckSkipped()
    {
        if (statusStore != null)
        {
            statusStore.recordStatus(CheckStatusStore.STATUS_SHORT);
        }
    }
}
