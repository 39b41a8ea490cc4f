/*
 * Forwards protect-list requests to the process-protection service over its binder interface,
 * wrapping the caller's uid, pid and package name in an SpCallerRecord. Each operation first asks
 * the SpServiceBinderMgr singleton for the service proxy and returns false when there is none.
 * When the service reports success, the same change is passed on to the SpObserverReRegisterMgr
 * singleton. An exception from building the caller record or from the remote call is logged and
 * the method returns false.
 */
package com.sp.sdk.protect;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpProtectManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

import java.util.List;

/**
 * @hide
 */
public class SpProtectManagerImpl extends SpProtectManager {

    /**
     * Adds the given records for the caller and returns the service's answer, or false if the
     * service is unreachable or the call throws.
     */
    @Override
    public boolean doAddProtectList(boolean isRetry, int callingUid, int callingPid, String callingPkgName, List<SpProtectRecord> protectList) {
        ISpProtectManager server = SpServiceBinderMgr.getInstance().getProtectManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        // Starts false so that a throw from the caller record or the remote call still returns
        // false.
        boolean ret = false;
        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.addProtectList(caller, protectList);
            // Only an accepted first attempt is handed to the re-register manager. A call with
            // isRetry true skips this, so the same list is not passed there a second time.
            if (!isRetry && ret) {
                SpObserverReRegisterMgr.getInstance().addProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return ret;
    }

    @Override
    public boolean doRemoveProtectList(int callingUid, int callingPid, String callingPkgName, List<SpProtectRecord> protectList) {
        ISpProtectManager server = SpServiceBinderMgr.getInstance().getProtectManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean ret = false;
        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeProtectList(caller, protectList);
            // A rejected or failed removal leaves the re-register manager untouched, so the
            // service and that manager change together.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().removeProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return ret;
    }

    @Override
    public boolean doRemoveAllProtect(int callingUid, int callingPid, String callingPkgName) {
        ISpProtectManager server = SpServiceBinderMgr.getInstance().getProtectManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean ret = false;
        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeAllProtect(caller);
            // On success the whole list held by the re-register manager is cleared, matching
            // removeAllProtect on the service.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().removeAllProtectList();
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return ret;
    }
}
