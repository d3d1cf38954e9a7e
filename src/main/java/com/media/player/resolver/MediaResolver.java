package com.media.player.resolver;

import android.net.Uri;
import android.os.Bundle;

/**
 * Turns the page of a video into the URI of its media, off the caller's thread.
 */
public interface MediaResolver {
    String getName();

    boolean canResolve(Uri uri);

    ResolveFuture resolveAsync(Uri uri, ResolverSession session, ResolveOptions options);

    /**
     * Rebuilds a session from a saved Bundle, for passing back to resolveAsync.
     */
    ResolverSession restoreSession(Bundle config);
}
