package com.media.player.resolver.task;

import com.media.player.resolver.ResolveFuture;
import com.media.player.resolver.ResolveOptions;
import com.media.player.resolver.ResolveResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResolveTasks {
    /**
     * A cached pool: each resolve gets a thread at once, idle threads end after 60 seconds, and
     * the pool is never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Starts the callable on a background thread; the returned future gives its result.
     */
    public static ResolveFuture submit(final ResolveCallable callable, final ResolveOptions options) {
        final ResolveFuture future = new ResolveFuture(new Callable<ResolveResult>() {
            @Override
            public ResolveResult call() {
                return callable.call(new ResolveRequest(options));
            }
        });
        EXECUTOR.execute(future);
        return future;
    }
}
