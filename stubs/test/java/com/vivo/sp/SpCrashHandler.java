package com.vivo.sp;

/**
 * Stand-in for the super process's crash handler, which SpThread reaches through SuperCaller when
 * a module runs in the super process. It keeps the handler that the module set, with its package.
 */
public class SpCrashHandler {
    private static final SpCrashHandler INSTANCE = new SpCrashHandler();

    public String owner;
    private Thread.UncaughtExceptionHandler mHandler;

    private static SpCrashHandler getInstance() {
        return INSTANCE;
    }

    private synchronized void setDefaultUncaughtExceptionHandler(String modulePackageName,
            Thread.UncaughtExceptionHandler handler) {
        owner = modulePackageName;
        mHandler = handler;
    }

    private synchronized Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        return mHandler;
    }
}
