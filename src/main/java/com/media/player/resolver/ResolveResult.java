package com.media.player.resolver;

import android.net.Uri;
import android.os.Bundle;

/**
 * The media a resolver found, or why it found none. A success has code 0 and a media URI; the
 * extras hold the request headers the media needs.
 */
public class ResolveResult {
    private final MediaResolver resolver;
    private final int code;
    private final String message;
    private final Uri mediaUri;
    private final String artist;
    private final String album;
    private final Bundle extras;

    /**
     * Private, so every result comes from success or failure. A success has code 0 and no message,
     * and a failure has no URI, artist, album or extras.
     */
    private ResolveResult(MediaResolver resolver, int code, String message, Uri mediaUri,
                          String artist, String album, Bundle extras) {
        this.resolver = resolver;
        this.code = code;
        this.message = message;
        this.mediaUri = mediaUri;
        this.artist = artist;
        this.album = album;
        this.extras = extras;
    }

    public static ResolveResult success(MediaResolver resolver, Uri mediaUri, String artist,
                                        String album, Bundle extras) {
        return new ResolveResult(resolver, 0, null, mediaUri, artist, album, extras);
    }

    /**
     * @param code 403 when the resolver lacks the user's session, else another non-zero code
     */
    public static ResolveResult failure(MediaResolver resolver, int code, String message) {
        // The code is stored unchecked, and 0 would equal a success's code. A null media URI is
        // what always marks a failure.
        return new ResolveResult(resolver, code, message, null, null, null, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public Bundle getExtras() {
        return extras;
    }
}
