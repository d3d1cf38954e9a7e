package playmusic.android.util2;

/**
 * A Niconico login and its session cookie, as Settings stores them.
 */
public class NicovideoAccount {
    public String email;
    public String password;
    /**
     * The session cookie from the login that saved this account.
     */
    public String cookie;

    public NicovideoAccount(String email, String password, String cookie) {
        this.email = email;
        this.password = password;
        this.cookie = cookie;
    }
}
