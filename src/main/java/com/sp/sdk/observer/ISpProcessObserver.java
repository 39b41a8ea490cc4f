package com.sp.sdk.observer;

import android.os.IInterface;

import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * Process events sent by the service to a registered observer.
 */
public interface ISpProcessObserver extends IInterface {
    void onProcessStart(SpProcessRecord r);

    void onProcessDied(SpProcessRecord r);

    void onForeground(SpProcessRecord r);

    void onProcessVisible(SpProcessRecord r);

    void onPackageDied(SpPackageRecord r);
}
