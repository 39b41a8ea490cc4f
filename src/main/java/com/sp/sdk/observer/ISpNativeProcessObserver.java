package com.sp.sdk.observer;

import android.os.IInterface;

import com.sp.sdk.proc.SpNativeProcessRecord;

/**
 * Native process events sent by the service to a registered observer.
 */
public interface ISpNativeProcessObserver extends IInterface {
    void onNativeProcessStart(SpNativeProcessRecord r);

    void onNativeProcessDied(SpNativeProcessRecord r);
}
