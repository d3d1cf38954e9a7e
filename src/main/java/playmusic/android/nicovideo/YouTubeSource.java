package playmusic.android.nicovideo;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.braratra.browser.stream.StreamCallback;
import com.braratra.browser.stream.StreamRequest;
import com.braratra.browser.stream.StreamResponse;
import com.braratra.browser.video.decrypt.DecryptorConfig;
import com.braratra.browser.video.decrypt.SignatureDecryptor;
import com.media.player.resolver.ResolveOptions;
import com.weltalor.signature.DecryptorFactory;
import com.weltalor.signature.DecryptorMode;
import com.weltalor.signature.RemoteDecryptorClient;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import info.irotocolor.listp.R;

import playmusic.android.entity.Video;
import playmusic.android.fragment.VideoFeedFragment;
import playmusic.android.util2.Settings;
import playmusic.android.util2.YoutubeSearchUris;

/**
 * YouTube: global ids are the bare video id. The stream comes from the player config of the watch
 * page, in the quality of the video-quality setting.
 */
public class YouTubeSource implements VideoSource {
    /**
     * The lazy match ends at the first "});" after "ytplayer.config = ", which must be the end of
     * the config object.
     */
    private static final Pattern PLAYER_CONFIG = Pattern.compile("ytplayer\\.config = (\\{.*?\\});");
    /**
     * The stream quality of each entry of video_quality_list: Standard, High, Low.
     */
    private static final String[] QUALITIES = { "medium", "hd720", "small" };
    /**
     * Results per page of the related videos search.
     */
    private static final int RELATED_PAGE_SIZE = 20;

    private final Context context;

    public YouTubeSource(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return "youtube";
    }

    @Override
    public boolean isConfigured() {
        return true;
    }

    @Override
    public Uri buildUri(String globalId) {
        return Uri.parse("http://www.youtube.com/watch").buildUpon().appendQueryParameter("v", globalId).build();
    }

    @Override
    public StreamRequest createRequest(final Uri uri, ResolveOptions options, StreamCallback callback) {
        return new StreamRequest(callback) {
            @Override
            protected StreamResponse resolve() throws Exception {
                // A missing page, config or script ends in failure(); malformed config JSON throws
                // from resolve().
                String page = get(uri.toString());
                if (page == null) {
                    return failure();
                }
                Matcher m = PLAYER_CONFIG.matcher(page);
                if (!m.find()) {
                    return failure();
                }
                JSONObject config = new JSONObject(m.group(1));
                // A comma-separated list of streams, each an URL-encoded query string.
                Uri stream = chooseStream(config.getJSONObject("args").getString("url_encoded_fmt_stream_map"));
                // A stream carries either a plain sig or a ciphered s.
                String signature = stream.getQueryParameter("sig");
                if (signature == null) {
                    // A ciphered signature ("s") is deciphered by the function of the player script.
                    String script = get(new URL(new URL(uri.toString()), config.getJSONObject("assets").getString("js")).toString());
                    // The js asset is resolved against the watch page URL, so a relative path
                    // works.
                    if (script == null) {
                        return failure();
                    }
                    signature = decipher(script, stream.getQueryParameter("s"));
                    if (signature == null) {
                        return failure();
                    }
                }
                // getQueryParameter decodes the stream URL; appending with "&" requires that URL
                // to already have a query.
                return new StreamResponse(Uri.parse(stream.getQueryParameter("url") + "&signature=" + signature), statusCode, null);
            }
        };
    }

    /**
     * The stream of the set quality, else the first one.
     */
    private Uri chooseStream(String streamMap) {
        int index = Settings.getPrefs(context).getInt(Settings.KEY_VIDEO_QUALITY, 0);
        // A stored index out of range falls back to Standard (0) instead of throwing.
        String wanted = QUALITIES[index >= 0 && index < QUALITIES.length ? index : 0];
        String[] entries = streamMap.split(",");
        for (String entry : entries) {
            // The "?" makes the entry a query Uri can read: "quality=hd720&url=..." gives quality
            // hd720.
            Uri stream = Uri.parse("?" + entry);
            if (wanted.equals(stream.getQueryParameter("quality"))) {
                return stream;
            }
        }
        // With no entry of the wanted quality, the first entry, whatever its quality.
        return Uri.parse("?" + entries[0]);
    }

    private String decipher(String playerScript, String signature) {
        // A new decryptor per call, built from this player script.
        DecryptorConfig config = new DecryptorConfig(new RemoteDecryptorClient(context.getString(R.string.signature_decryptor_url)));
        SignatureDecryptor decryptor = DecryptorFactory.getInstance()
                .createFactory(context, DecryptorMode.DefaultOnly).create(config, playerScript);
        // destroy() runs even when decrypt throws.
        try {
            return decryptor.decrypt(signature);
        } finally {
            decryptor.destroy();
        }
    }

    @Override
    public boolean hasAuthorVideos() {
        return true;
    }

    @Override
    public boolean hasRelatedVideos() {
        return true;
    }

    @Override
    public Fragment getVideoListFragment(Video video) {
        // The one-argument form is the author's videos.
        return getVideoListFragment(video, true);
    }

    /**
     * The author's uploads, or the videos the site relates to this one: both are search feeds.
     */
    @Override
    public Fragment getVideoListFragment(Video video, boolean authors) {
        if (authors) {
            return VideoFeedFragment.newChannelInstance(video.channelId, video.channelUrl);
        }
        // Related videos are a search feed with no channel id, RELATED_PAGE_SIZE results per page.
        YoutubeSearchUris uris = new YoutubeSearchUris(context.getString(R.string.youtube_api_key), RELATED_PAGE_SIZE);
        return VideoFeedFragment.newChannelInstance(null, uris.relatedVideosUri(video.globalId).toString());
    }
}
