package com.media.player.resolver.task;

import com.media.player.resolver.ResolveOptions;

/**
 * What a ResolveCallable is called with.
 */
public class ResolveRequest {
    public final ResolveOptions options;

    /**
     * Package-private, so only this package builds requests. Options may be null.
     */
    ResolveRequest(ResolveOptions options) {
        this.options = options;
    }
}
