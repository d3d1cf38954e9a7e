package playmusic.android.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NicoLoginTest {

    @Test
    public void aStaleSessionIsRefusedAndANewLoginRenewsIt() throws Exception {
        LoginResult first = NicoLogin.login("listener@example.com", "harbor-lights");
        assertTrue(first.success);
        // The cookie must be user_session=user_session_listener_ followed by word characters. The
        // actual cookie is the failure message.
        assertTrue(first.sessionCookie, first.sessionCookie.matches("user_session=user_session_listener_\\w+"));
        assertTrue(NicoLogin.isSessionValid(first.sessionCookie));

        // A well-formed cookie that was never issued is refused.
        assertFalse(NicoLogin.isSessionValid("user_session=user_session_listener_0stale"));
        LoginResult renewed = NicoLogin.login("listener@example.com", "harbor-lights");
        // Each login issues a fresh session, not the earlier one.
        assertNotEquals(first.sessionCookie, renewed.sessionCookie);
        assertTrue(NicoLogin.isSessionValid(renewed.sessionCookie));
    }

    @Test
    public void noServerIsNoLogin() throws Exception {
        java.net.ProxySelector saved = java.net.ProxySelector.getDefault();
        // All connections go through a proxy on localhost port 1, where nothing listens, so the
        // login cannot connect. The default is JVM-wide, hence the restore in finally.
        java.net.ProxySelector.setDefault(java.net.ProxySelector.of(new java.net.InetSocketAddress("localhost", 1)));
        try {
            LoginResult offline = NicoLogin.login("listener@example.com", "harbor-lights");
            assertFalse(offline.success);
            // A connection failure comes back as a result with this message, not as an exception.
            assertEquals("Login failed", offline.errorMessage);
        } finally {
            java.net.ProxySelector.setDefault(saved);
        }
    }
}
