package com.quatanor.ui;

/**
 * The callback of a manager made with an UpdateHandler, which is then its policy.
 */
class HandlerCallback extends DefaultUpdateCallback
{
    /**
     * Behaves exactly as DefaultUpdateCallback. Only the type differs.
     */
    public HandlerCallback(UpdateManager manager)
    {
        super(manager);
    }
}
