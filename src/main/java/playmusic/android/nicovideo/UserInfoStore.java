package playmusic.android.nicovideo;

/**
 * The user's Niconico account and session, and the user agents to send with them.
 */
public interface UserInfoStore {
    String getAccountId();

    String getAccountToken();

    /**
     * The session's Cookie header value, renewed by a new login when it is no longer valid; null or
     * empty without a session.
     */
    String getSessionCookie();

    /**
     * The default agent; getFallbackUserAgent covers only the pages read without a watch API.
     */
    String getUserAgent();

    /**
     * The agent for the pages read when the mobile watch page names no watch API.
     */
    String getFallbackUserAgent();
}
