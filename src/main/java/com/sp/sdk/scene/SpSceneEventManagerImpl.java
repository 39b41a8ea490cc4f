/*
 * Forwards an app scene report to the system service. Each call looks up the scene-event binder,
 * packs the caller identity, scene codes, entry flag and extras into one parcelable record, and
 * sends it. Failures are only logged, so the caller gets no result back.
 */
package com.sp.sdk.scene;

import android.os.Bundle;

import com.sp.sdk.SpSceneEventManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

public class SpSceneEventManagerImpl extends SpSceneEventManager {

    @Override
    public void doReportAppScene(int callingUid, int callingPid, String callingPkgName, int major, int minor,
            boolean entry, Bundle extra) {
        ISpSceneEventManager server = SpServiceBinderMgr.getInstance().getSceneEventManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return;
        }

        try {
            SpSceneEventRecord record = new SpSceneEventRecord(callingUid, callingPid, callingPkgName,
                    major, minor, entry, extra);
            server.reportAppScene(record);
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
    }

}
