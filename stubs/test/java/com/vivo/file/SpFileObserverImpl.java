package com.vivo.file;

import android.os.FileObserver;

import com.sp.sdk.fo.SpFileObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the super process's file observer service, to which SpFileObserver forwards its
 * calls when a module runs in the super process. It watches each registered observer's path with
 * a FileObserver of its own and passes the events on.
 */
public class SpFileObserverImpl {
    private static final SpFileObserverImpl INSTANCE = new SpFileObserverImpl();

    private final Map<Object, FileObserver> mWatchers = new HashMap<>();

    public static SpFileObserverImpl getInstance() {
        return INSTANCE;
    }

    private synchronized void register(Object observer) {
        final SpFileObserver client = (SpFileObserver) observer;
        mWatchers.put(observer, new FileObserver(client.__path_, client.__mask_) {
            @Override
            public void onEvent(int event, String path) {
                client.onEvent(event, path);
            }
        });
    }

    private synchronized void startWatching(Object observer) {
        mWatchers.get(observer).startWatching();
    }

    private synchronized void stopWatching(Object observer) {
        mWatchers.get(observer).stopWatching();
    }

    private synchronized void finalize(Object observer) {
        FileObserver watcher = mWatchers.remove(observer);
        if (watcher != null) {
            watcher.stopWatching();
        }
    }

    /** Whether the observer is registered here. */
    public synchronized boolean isRegistered(Object observer) {
        return mWatchers.containsKey(observer);
    }
}
