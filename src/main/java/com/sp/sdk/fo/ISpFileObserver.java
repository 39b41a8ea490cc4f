package com.sp.sdk.fo;

/**
 * File observer calls, the same as android.os.FileObserver's.
 */
public interface ISpFileObserver {
    void startWatching();

    void stopWatching();

    void onEvent(int event, String path);
}
