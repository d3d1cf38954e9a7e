package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.irotocolor.listp.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nicovideoAccountIsStoredEncryptedAndReadBack() {
        // With no account saved, a login is needed.
        assertTrue(Capabilities.needsNicoLogin(context));

        Settings.saveNicovideoAccount(context, new NicovideoAccount("me@example.com", "secret", "user_session=1"));

        String stored = Settings.getPrefs(context).getString(Settings.KEY_NICOVIDEO_PASSWORD, null);
        assertNotNull(stored);
        // The stored password value never holds the plain text.
        assertFalse(stored.contains("secret"));
        NicovideoAccount account = Settings.getNicovideoAccount(context);
        assertEquals("me@example.com", account.email);
        assertEquals("secret", account.password);
        assertEquals("user_session=1", account.cookie);
        // Once an account with a cookie is saved, no login is needed.
        assertFalse(Capabilities.needsNicoLogin(context));
    }

    @Test
    public void cacheCapacityLabelsMatchTheirBytes() {
        String[] labels = context.getResources().getStringArray(R.array.cache_capacity_list);
        // Index 0 is a label with no byte size. Indexes 1 to 8 are 64 MB doubling up to 8 GB (64 ×
        // 2^7 = 8192 MB).
        assertEquals(9, labels.length);
        Settings.setCacheCapacity(context, 0);
        // Index 0 gives -1 bytes.
        assertEquals(-1, Settings.getCacheCapacityBytes(context));
        long mb = 64;
        for (int i = 1; i < labels.length; i++, mb *= 2) {
            Settings.setCacheCapacity(context, i);
            assertEquals(mb * 1024 * 1024, Settings.getCacheCapacityBytes(context));
            // Below 1024 MB the label is in MB, from there in GB: 512 gives "512 MB", 1024 gives
            // "1 GB".
            assertEquals(mb < 1024 ? mb + " MB" : mb / 1024 + " GB", Settings.getCacheCapacityLabel(context));
        }
        // An index past the list gives 0 bytes and falls back to the first label.
        Settings.setCacheCapacity(context, labels.length);
        assertEquals(0, Settings.getCacheCapacityBytes(context));
        assertEquals(labels[0], Settings.getCacheCapacityLabel(context));
    }
}
