package com.quatanor.ui;

import com.norsazo.UpdateCallback;

/**
 * Makes the callback of each check run; it may also set the manager's policy.
 */
public interface DelegateFactory
{
    /**
     * Gets the manager whose check is starting. Its policy may be set here.
     */
    UpdateCallback createCallback(UpdateManager manager);
}
