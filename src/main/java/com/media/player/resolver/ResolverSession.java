package com.media.player.resolver;

/**
 * What a resolver keeps between resolves; restored by MediaResolver.restoreSession.
 */
public interface ResolverSession {
}
