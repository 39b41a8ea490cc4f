/*
 * Passes silent reboot requests and cancellations to the system service. Each of the three methods
 * fetches the service binder, wraps the caller's uid, pid and package name in a caller record,
 * makes one remote call and returns its boolean. It falls back to false when the binder is missing
 * or the call throws.
 */
package com.sp.sdk.silent;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSilentRebootManager;
import com.sp.sdk.log.SdkLog;

public class SpSilentRebootManagerImpl extends SpSilentRebootManager {

    @Override
    protected boolean doAddRequest(int callingUid, int callingPid, String callingPkgName, SpSilentRebootRequest request) {
        ISpSilentRebootManager server = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        boolean ret = false;
        // With no binder the method returns at once, logging only, and builds no caller record.
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.addRequest(caller, request);
        } catch (Exception e) {
            // Any exception, including a remote failure, is logged and leaves ret false.
            SdkLog.e("addRequest failed!", e);
        }

        return ret;
    }

    @Override
    protected boolean doCancelByRequest(int callingUid, int callingPid, String callingPkgName, SpSilentRebootRequest request) {
        ISpSilentRebootManager server = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        boolean ret = false;
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.cancelByRequest(caller, request);
        } catch (Exception e) {
            SdkLog.e("cancelByRequest failed!", e);
        }

        return ret;
    }

    @Override
    protected boolean doCancelByOwner(int callingUid, int callingPid, String callingPkgName) {
        ISpSilentRebootManager server = SpServiceBinderMgr.getInstance().getSilentRebootManager();
        boolean ret = false;
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            // Only the caller record is sent here, unlike the two methods above, which also pass a
            // request.
            ret = server.cancelByOwner(caller);
        } catch (Exception e) {
            SdkLog.e("cancelByOwner failed!", e);
        }

        return ret;
    }
}
