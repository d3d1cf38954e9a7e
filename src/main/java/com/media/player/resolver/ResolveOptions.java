package com.media.player.resolver;

/**
 * Options of one resolve. The resolvers here take none, so null stands for the defaults.
 */
public class ResolveOptions {
}
