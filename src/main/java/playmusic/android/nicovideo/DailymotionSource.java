package playmusic.android.nicovideo;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamRequest;
import com.braratra.browser.stream.StreamResponse;
import com.media.player.resolver.ResolveOptions;

import org.json.JSONObject;

import playmusic.android.entity.Video;

/**
 * Dailymotion: global ids "dailymotion:<id>". The stream comes from the API's stream field of the
 * video. Built without a context, it cannot read the video-quality setting and takes the standard
 * stream.
 */
public class DailymotionSource implements VideoSource {
    private static final String API_URL = "https://api.dailymotion.com/video/";
    private static final String STREAM_FIELD = "stream_h264_url";

    @Override
    public String getId() {
        return "dailymotion";
    }

    @Override
    public boolean isConfigured() {
        // Needs no account, so it is always usable.
        return true;
    }

    @Override
    public Uri buildUri(String globalId) {
        // Drops the "dailymotion:" prefix with its colon: "dailymotion:x7abc" gives
        // .../video/x7abc.
        return Uri.parse("http://www.dailymotion.com/video/" + globalId.substring(getId().length() + 1));
    }

    @Override
    public StreamRequest createRequest(final Uri uri, ResolveOptions options, StreamCallback callback) {
        return new StreamRequest(callback) {
            @Override
            protected StreamResponse resolve() throws Exception {
                // The last segment is "<id>" or "<id>_<title slug>".
                String id = uri.getLastPathSegment().split("_")[0];
                // Asks the API for the stream field alone.
                String body = get(API_URL + id + "?fields=" + STREAM_FIELD);
                // A missing body gives a failure. A body without the field throws out of resolve
                // from getString.
                if (body == null) {
                    return failure();
                }
                return new StreamResponse(Uri.parse(new JSONObject(body).getString(STREAM_FIELD)), statusCode, null);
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
        // Both list checks answer false, so no list fragment is ever asked for.
        return null;
    }

    @Override
    public Fragment getVideoListFragment(Video video, boolean authors) {
        return null;
    }
}
