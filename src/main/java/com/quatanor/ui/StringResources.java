/*
 * Looks up app string resources by name at runtime, prefixing each key with "UpdateChecker_", so
 * text can come from the app's resources without compile-time ids.
 */
package com.quatanor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

class StringResources
{
    private Context context;

    StringResources(Context context)
    {
        this.context = context;
    }

    /**
     * getIdentifier returns 0 when no such resource exists, and getString(0) then throws
     * NotFoundException, which the caller catches.
     */
    private int getStringId(String name)
    {
        return context.getResources().getIdentifier(getResourceKey(name), "string",
                context.getPackageName());
    }

    private String getResourceKey(String key)
    {
        return "UpdateChecker_" + key;
    }

    protected String getString(String key)
    {
        // Falls back to the resource key itself, for example "UpdateChecker_available".
        return getStringOrDefault(key, getResourceKey(key));
    }

    protected String getStringOrDefault(String key, String defaultValue)
    {
        try
        {
            defaultValue = context.getString(getStringId(key));
        } catch (Resources.NotFoundException e)
        {
            // no such string resource: keep the default value
        } catch (Exception e)
        {
            Log.w("UpdateChecker", e);
        }

        return defaultValue;
    }
}
