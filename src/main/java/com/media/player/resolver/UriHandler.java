package com.media.player.resolver;

import android.net.Uri;

/**
 * Takes the video id out of a page URI.
 */
public interface UriHandler {
    /**
     * Null when the URI names no video.
     */
    String extractVideoId(Uri uri);
}
