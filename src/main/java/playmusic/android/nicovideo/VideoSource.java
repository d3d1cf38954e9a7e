package playmusic.android.nicovideo;

import android.net.Uri;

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
}
