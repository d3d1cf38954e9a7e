/*
 * Supplies a video source with the stored account's email, password and a session cookie, and logs
 * in again when the stored cookie is no longer valid. Every call reads the account afresh through
 * the owning application's context, and null is returned when no account is stored. A successful
 * login writes the new cookie back to settings, so later calls reuse it until it expires.
 */
package tin.app;

import playmusic.android.nicovideo.UserInfoStore;
import playmusic.android.util2.NicovideoAccount;
import playmusic.android.util2.LoginResult;
import playmusic.android.util2.NicoLogin;
import playmusic.android.util2.Settings;

class SessionInfoProvider implements UserInfoStore {

    @Override
    public String getAccountId() {

        NicovideoAccount acct = Settings.getNicovideoAccount(owner.getApplicationContext());
        return acct != null ? acct.email : null;
    }

    @Override
    public String getAccountToken() {
        NicovideoAccount acct = Settings.getNicovideoAccount(owner.getApplicationContext());
        return acct != null ? acct.password : null;
    }

    @Override
    public String getSessionCookie() {
        NicovideoAccount acct = Settings.getNicovideoAccount(owner.getApplicationContext());
        if (acct == null)
            return null;

        // The user agent is set before both the validity check and the login call.
        NicoLogin.setUserAgent(getUserAgent());
        if (!NicoLogin.isSessionValid(acct.cookie)) {
            LoginResult result = NicoLogin.login(acct.email, acct.password);
            // If login fails, the old, invalid cookie is still returned; only a successful login
            // replaces and saves it.
            if (result.success) {
                acct.cookie = result.sessionCookie;
                Settings.saveNicovideoAccount(owner.getApplicationContext(), acct);
            }
        }
        return acct.cookie;
    }

    @Override
    public String getUserAgent() {

        return "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.170 Mobile Safari/537.36";
    }

    @Override
    public String getFallbackUserAgent() {

        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36";
    }

    SessionInfoProvider(BaseAppActivity owner) {

        this.owner = owner;
    }

    final BaseAppActivity owner;
}
