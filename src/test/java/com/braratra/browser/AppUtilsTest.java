package com.braratra.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri uri = Uri.parse("content://notes.example/1");
    private boolean closed;

    private void register() {
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream("abcdef".getBytes()) {
            @Override
            public void close() {
                closed = true;
            }
        });
    }

    @Test
    public void readingPartOfAUriClosesItsStream() {
        register();
        assertArrayEquals("abc".getBytes(), AppUtils.readBytes(uri, 3, resolver));
        assertTrue(closed);
    }

    @Test
    public void readingAllOfAUriClosesItsStream() {
        register();
        assertArrayEquals("abcdef".getBytes(), AppUtils.readBytes(uri, resolver));
        assertTrue(closed);
    }
}
