package playmusic.android.nicovideo;

import android.net.Uri;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamRequest;
import com.media.player.resolver.ResolveOptions;

/**
 * A video site the app plays from. Its id is the prefix of its videos' global ids.
 */
public interface VideoSource {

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
}
