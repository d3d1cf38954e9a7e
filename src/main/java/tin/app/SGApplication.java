/*
 * The concrete application: after the base startup has finished, it starts the package lock check
 * and ignores a missing-package error.
 */
package tin.app;

import android.content.pm.PackageManager;

public class SGApplication extends BaseAppActivity {
    private static final String TAG = SGApplication.class.getSimpleName();
    /**
     * Read by copyBackflipSettings during super.onCreate, so a change after that point does not
     * alter the ad config.
     */
    public static boolean enabled = true;

    @Override
    public void onCreate() {
        super.onCreate();

        lockTask = new PackageLockTask(this);
        try {
            lockTask.startLockCheck();
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
    }

    private PackageLockTask lockTask;
}
