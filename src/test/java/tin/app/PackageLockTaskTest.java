package tin.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playmusic.android.util2.PlayMusicPrefs;

@RunWith(RobolectricTestRunner.class)
public class PackageLockTaskTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the lock flag and this package's version name, then runs one lock check. get() waits
     * for the background work, and idling the main looper runs what was posted there before the
     * flag is read.
     */
    private boolean check(String version, boolean lockedBefore) throws Exception {
        PlayMusicPrefs.setVideoCacheLocked(app, lockedBefore);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        PackageLockTask task = new PackageLockTask(app);
        task.startLockCheck();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return PlayMusicPrefs.isVideoCacheLocked(app);
    }

    @Test
    public void aVersionTheServerAcceptsUnlocksTheCache() throws Exception {
        // This starts locked, so a false result shows the check cleared the lock rather than
        // leaving it.
        assertFalse(check("1.0", true));
    }

    @Test
    public void aVersionOnTheLockedListLocksTheCache() throws Exception {
        // This starts unlocked, so a true result shows the check set the lock.
        assertTrue(check("1.1", false));
    }

    @Test
    public void anUnreachableServerLocksTheCache() throws Exception {
        PlayMusicPrefs.setVideoCacheLocked(app, false);
        PackageLockTask task = new PackageLockTask(app);
        // No server answers for this domain.
        task.execute("unreachable.example", app.getPackageName(), "1.0");
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed lookup ends locked, whatever the flag was before.
        assertTrue(PlayMusicPrefs.isVideoCacheLocked(app));
    }
}
