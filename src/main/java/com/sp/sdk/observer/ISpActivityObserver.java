package com.sp.sdk.observer;

import android.os.IInterface;

import com.sp.sdk.proc.SpProcessRecord;

/**
 * Activity start events sent by the service to a registered observer.
 */
public interface ISpActivityObserver extends IInterface {
    void onActivityStart(int userId, SpProcessRecord r, String intentComponentName, String hostingType, int pid,
            SpProcessRecord callerApp, int callingPid, boolean isHome);
}
