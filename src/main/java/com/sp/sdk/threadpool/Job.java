package com.sp.sdk.threadpool;

/**
 * A unit of work run on a ThreadPool thread.
 */
public abstract class Job<T> {
    public abstract T doJob();
}
