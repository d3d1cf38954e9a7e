package playmusic.android.nicovideo;

import com.media.player.resolver.ResolverSession;

/**
 * Session without any state
 */
class EmptyNicoVideoSession implements ResolverSession {
}
