/*
 * Wraps the system-state service calls: register, unregister and a single state query. Each one
 * fetches the service binder afresh and returns false or 0 when the binder is absent or the call
 * throws. Successful registrations and unregistrations are mirrored into the shared re-register
 * manager, so its list follows what the service accepted. The static overload lets a retry send
 * the same registration again without adding it to that list twice.
 */
package com.sp.sdk.scene;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public class SpSystemStateManagerImpl extends SpSystemStateManager {

    @Override
    public boolean doRegisterObserver(String owner, ISpSystemStateObserver observer,
            List<SystemStateRecord> records) {
        return doRegisterObserver(false, owner, observer, records);
    }

    /**
     * With isRetry false, the observer is recorded after the service accepts it. With isRetry
     * true, the method only repeats the service call and leaves the re-register list unchanged.
     */
    public static boolean doRegisterObserver(boolean isRetry, String owner, ISpSystemStateObserver observer,
            List<SystemStateRecord> records) {
        ISpSystemStateManager server = SpServiceBinderMgr.getInstance().getSystemStateManager();
        boolean ret = false;
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }

        try {
            // A null records list throws here, inside the try, so the call logs the error, skips
            // the service and returns false.
            SdkLog.i("doRegisterSceneEventObserver:" + owner
                    + ", observer" + (observer != null ? observer.toString() : null)
                    + records.toString());
            ret = server.registerSystemStateObserver(owner, observer, records);
            if (!isRetry && ret) {
                SpObserverReRegisterMgr.getInstance().register(owner, observer, records);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }

        return ret;
    }

    public static boolean reRegisterSystemStateObserver(String owner, ISpSystemStateObserver observer,
            List<SystemStateRecord> records) {
        return doRegisterObserver(true, owner, observer, records);
    }

    @Override
    public boolean doUnregisterObserver(ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> records) {
        ISpSystemStateManager server = SpServiceBinderMgr.getInstance().getSystemStateManager();
        boolean ret = false;
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }

        try {
            ret = server.unregisterSystemStateObserver(observer, records);
            // Only an unregistration the service confirmed is removed from the re-register list.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().unregister(observer, records);
            }
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }

        return ret;
    }

    @Override
    public int doGetSystemState(String owner, int major) {
        ISpSystemStateManager server = SpServiceBinderMgr.getInstance().getSystemStateManager();
        // 0 is returned both when no service is reachable and when the call throws.
        int ret = 0;
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }

        try {
            ret = server.getSystemState(owner, major);
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }

        return ret;
    }
}
