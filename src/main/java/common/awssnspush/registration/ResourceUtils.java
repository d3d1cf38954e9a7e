/*
 * Looks up resources by type and name at run time, either in the app's own package or in the
 * platform's. getIdentifier returns 0 for an unknown name, which the getters turn into null or 0.
 */
package common.awssnspush.registration;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

  public static int findResourceId(Context context, String type, String name) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static int findSystemResourceId(String type, String name) {
    // Searches only the framework's resources, so only names the platform defines are found.
    return Resources.getSystem().getIdentifier(name, type, "android");
  }

  public static String getStringResource(Context context, String name) {
    int id = ResourceUtils.findResourceId(context, "string", name);
    return id > 0 ? context.getString(id) : null;
  }

  public static int getDimensionResource(Context context, String name) {
    int id = ResourceUtils.findResourceId(context, "dimen", name);
    // getIdentifier returns 0 when the name is not found.
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
