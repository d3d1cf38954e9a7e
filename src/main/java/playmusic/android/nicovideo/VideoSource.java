package playmusic.android.nicovideo;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamRequest;
import com.media.player.resolver.ResolveOptions;

import playmusic.android.entity.Video;

/**
 * A video site the app plays from. Its id is the prefix of its videos' global ids.
 */
public interface VideoSource {

    /**
     * The prefix before the colon in its global ids. SourceRegistry finds sources by this id, and
     * registering a second source with the same id replaces the first, so each source needs its
     * own id.
     */
    String getId();

    /**
     * False while the source still lacks what it needs to play, such as an account.
     */
    boolean isConfigured();

    /**
     * The watch page of the video with this global id.
     */
    Uri buildUri(String globalId);

    /**
     * A request for the stream of a watch page; its execute() answers the callback.
     *
     * @param options null for the defaults
     */
    StreamRequest createRequest(Uri uri, ResolveOptions options, StreamCallback callback);

    /**
     * True when the player screen gets a page of the author's videos.
     */
    boolean hasAuthorVideos();

    /**
     * True when the player screen gets a page of related videos.
     */
    boolean hasRelatedVideos();

    /**
     * The author's videos page.
     */
    Fragment getVideoListFragment(Video video);

    /**
     * The author's videos page, or with false the related videos page.
     */
    Fragment getVideoListFragment(Video video, boolean authors);
}
