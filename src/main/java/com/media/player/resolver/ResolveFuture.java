package com.media.player.resolver;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A running resolve; get() waits for its result.
 */
public class ResolveFuture extends FutureTask<ResolveResult> {
    /**
     * Does not run by itself. ResolveTasks.submit hands it to an executor.
     */
    public ResolveFuture(Callable<ResolveResult> callable) {
        super(callable);
    }
}
