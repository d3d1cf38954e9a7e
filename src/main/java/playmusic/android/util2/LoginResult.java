/*
 * Mutable outcome that NicoLogin.login fills with either a session cookie or error details.
 */
package playmusic.android.util2;

public class LoginResult {
    public boolean success;
    public String sessionCookie;
    public String errorMessage;
    public Throwable exception;
}
