/*
 * Runs a startup check through BootCheckTask with the lock domain string, this app's package name
 * and its version name. It then stores the inverse of the Boolean result as the video cache lock
 * flag, so true unlocks the cache and false locks it.
 */
package tin.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import common.bootcheck.BootCheckTask;

import info.irotocolor.listp.R;

import playmusic.android.util2.PlayMusicPrefs;

class PackageLockTask extends BootCheckTask {

    PackageLockTask(Application application) {
        super();
        this.application = application;
    }

    final Application application;

    /**
     * Throws if the package manager cannot find this app's own package; SGApplication catches and
     * ignores that, and then no check is started.
     */
    public void startLockCheck() throws PackageManager.NameNotFoundException {

        String packageName = application.getPackageName();
        PackageInfo pi = application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        this.execute(new String[] {
                application.getString(R.string.lock_domain), packageName, pi.versionName });
    }

    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);
        PlayMusicPrefs.setVideoCacheLocked(application.getApplicationContext(), !result);
    }

    @Override
    protected void onError(Throwable err) {
    }
}
