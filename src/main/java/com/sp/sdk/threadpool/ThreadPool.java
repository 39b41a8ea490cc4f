/*
 * submit hands a Job's doJob to a cached executor as a Callable and returns its Future; idle
 * threads are reused and new ones are created on demand.
 */
package com.sp.sdk.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide pool on which the SDK runs its background jobs.
 */
public class ThreadPool {
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialization
     * makes one instance across threads.
     */
    private static class Instance {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return Instance.INSTANCE;
    }

    public <T> Future<T> submit(final Job<T> job) {
        return mExecutor.submit(job::doJob);
    }
}
