package playmusic.android.nicovideo;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamRequest;
import com.braratra.browser.stream.StreamResponse;
import com.media.player.resolver.ResolveOptions;
import com.media.player.resolver.ResolveResult;

import playmusic.android.entity.Video;

/**
 * Niconico: global ids "nicovideo:<id>", streams found by NicoVideoResolver with the user's
 * session.
 */
public class NicoVideoSource extends NicoVideoResolver implements VideoSource {

    public NicoVideoSource(UserInfoStore userInfoStore, boolean allowFallback) {
        super(userInfoStore, allowFallback);
    }

    @Override
    public String getId() {
        // The id is the resolver's name; buildUri cuts off that name and the colon after it.
        return getName();
    }

    /**
     * Only with a saved account.
     */
    @Override
    public boolean isConfigured() {
        // Needs both the account id and the token to be non-empty.
        return !TextUtils.isEmpty(mUserInfoStore.getAccountId())
                && !TextUtils.isEmpty(mUserInfoStore.getAccountToken());
    }

    @Override
    public Uri buildUri(String globalId) {
        // Everything after the prefix and its colon becomes the watch id.
        return Uri.parse("http://www.nicovideo.jp/watch/" + globalId.substring(getId().length() + 1));
    }

    /**
     * A failed resolve answers the resolver's code: 403 without a session, else 1.
     */
    @Override
    public StreamRequest createRequest(final Uri uri, final ResolveOptions options, StreamCallback callback) {
        return new StreamRequest(callback) {
            @Override
            protected StreamResponse resolve() throws Exception {
                // get() waits for the resolve to finish, so this call blocks until a stream is
                // found or the resolve fails.
                ResolveResult result = resolveAsync(uri, restoreSession(null), options).get();
                return new StreamResponse(result.getMediaUri(), result.getCode(), result.getExtras());
            }
        };
    }

    /**
     * No list pages: the player shows the info page alone.
     */
    @Override
    public boolean hasAuthorVideos() {
        return false;
    }

    @Override
    public boolean hasRelatedVideos() {
        return false;
    }

    @Override
    public Fragment getVideoListFragment(Video video) {
        // Both list checks answer false, so the player never asks for these.
        return null;
    }

    @Override
    public Fragment getVideoListFragment(Video video, boolean authors) {
        return null;
    }
}
