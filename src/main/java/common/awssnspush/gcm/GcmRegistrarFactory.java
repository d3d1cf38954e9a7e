/*
 * Creates a GcmRegistrar whose sender id comes from the push__sender_id string resource.
 */
package common.awssnspush.gcm;

import android.content.Context;

import info.irotocolor.listp.R;

public class GcmRegistrarFactory {
    public static GcmRegistrar create(Context context) {
        return new GcmRegistrar(context, context.getString(R.string.push__sender_id));
    }
}
