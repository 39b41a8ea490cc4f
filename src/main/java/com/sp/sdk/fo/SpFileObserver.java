/*
 * Watches a path for file events and passes them to the subclass's onEvent, either through a local
 * FileObserver or through a remote implementation loaded by class name. The constructor makes this
 * choice once, based on whether the SDK runs on the super process. Every later start, stop and
 * finalize call follows the same branch. In the remote case, the object registers itself with the
 * remote implementation during construction and passes itself on each call.
 */
package com.sp.sdk.fo;

import android.os.FileObserver;

import com.sp.sdk.SuperCaller;
import com.sp.sdk.SuperSdk;

public abstract class SpFileObserver implements ISpFileObserver {

    private boolean runOnSps = false;
    private LocalFileObserver mObserver = null;
    private Object mRemoteImpl = null;

    public final String __path_;
    public final int __mask_;

    public SpFileObserver(String path, int mask) {
        __path_ = path;
        __mask_ = mask;

        // Exactly one of mObserver and mRemoteImpl is set below, matching runOnSps; the other
        // stays null.
        runOnSps = SuperSdk.getInstance().isRunOnSuperProcess();

        if(!runOnSps) {
            mObserver = new LocalFileObserver(path, mask);
        } else {
            mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.file.SpFileObserverImpl");
            // Registration happens in the constructor, so the remote side knows this object before
            // any startWatching call.
            registerToRemote();
        }
    }

    private void registerToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "register", new Class[]{Object.class}, this);
    }

    private void startWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "startWatching", new Class[]{Object.class}, this);
    }

    private void stopWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "stopWatching", new Class[]{Object.class}, this);
    }

    private void finalizeToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "finalize", new Class[]{Object.class}, this);
    }

    @Override
    protected void finalize() throws Throwable {
        // On the local path, garbage collection of this object stops the underlying watch.
        if(!runOnSps) {
            mObserver.stopWatching();
        } else {
            finalizeToRemote();
        }
    }

    @Override
    public void startWatching() {
        if(!runOnSps) {
            mObserver.startWatching();
        } else {
            startWatchingToRemote();
        }
    }

    @Override
    public void stopWatching() {
        if(!runOnSps) {
            mObserver.stopWatching();
        } else {
            stopWatchingToRemote();
        }
    }

    @Override
    abstract public void onEvent(int event, String path);

    /**
     * A non-static inner class, so it can forward each event to the enclosing observer's onEvent.
     * For directory watches, FileObserver reports paths relative to the watched directory.
     */
    private class LocalFileObserver extends FileObserver {
        public LocalFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            SpFileObserver.this.onEvent(event, path);
        }
    }
}
