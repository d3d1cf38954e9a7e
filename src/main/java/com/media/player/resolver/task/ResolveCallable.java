package com.media.player.resolver.task;

import com.media.player.resolver.ResolveResult;

/**
 * The work of one resolve; runs on a background thread.
 */
public interface ResolveCallable {
    /**
     * An exception thrown here is kept by the future and rethrown from get().
     */
    ResolveResult call(ResolveRequest request);
}
