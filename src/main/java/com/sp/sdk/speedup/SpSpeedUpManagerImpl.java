/*
 * Client side of the speed-up service: each do method fetches the remote manager from the shared
 * SpServiceBinderMgr instance, packs the caller's uid, pid and package into a record, and forwards
 * the call. If the manager is unavailable or the call throws, the method logs and returns a
 * fallback value (false, 0 or an empty array), so a failure looks the same as a call that removed
 * or measured nothing. Speed-up results come back later through CallbackWrapper rather than as a
 * return value.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSpeedUpManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.SpMiscObserverStub;

import java.util.List;

public class SpSpeedUpManagerImpl extends SpSpeedUpManager {
    @Override
    protected boolean doSpeedUp(int callingUid, int callingPid, String callingPkgName, boolean needRemoveTask, boolean includeLockedApps, boolean includeVisibleApps, boolean includePerceptibleApps, boolean showResult, int[] excludedUserId, String[] excludedPkgNames, String reason, Bundle extras, Callback callback) {
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            // includeLockedApps is stored in the record field named includeLockedTasks.
            SpeedUpRequestRecord record = new SpeedUpRequestRecord(callingUid, callingPid, callingPkgName,
                    needRemoveTask, includeLockedApps, includeVisibleApps, includePerceptibleApps, showResult,
                    excludedUserId, excludedPkgNames, reason, extras, callback != null ? new CallbackWrapper(callback) : null
            );
            server.speedUp(record);
            return true;
        } catch (Exception e) {
            SdkLog.e("speedUp failed!", e);
            return false;
        }
    }

    @Override
    protected long doEvaluate(int callingUid, int callingPid, String callingPkgName, String reason, Bundle extras) {
        // 0 is returned both when the service is missing and when the call fails.
        long ret = 0L;
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }
        try {
            SpCallerRecord record = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.evaluate(record, reason, extras);
        } catch (Exception e) {
            SdkLog.e("evaluate failed!", e);
        }
        return ret;
    }

    @Override
    public boolean doRemoveTask(int callingUid, int callingPid, String callingPkgName, int userId, String pkgName, int taskId) {
        boolean ret = false;
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }
        try {
            SpCallerRecord record = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeTask(record, userId, pkgName, taskId);
        } catch (Exception e) {
            SdkLog.e("removeTask failed!", e);
        }
        return ret;
    }

    @Override
    public boolean doRemoveTasks(int callingUid, int callingPid, String callingPkgName, int[] taskIds) {
        boolean ret = false;
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }
        try {
            SpCallerRecord record = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeTasks(record, taskIds);
        } catch (Exception e) {
            SdkLog.e("doRemoveTasks failed!", e);
        }
        return ret;
    }

    @Override
    public int[] doRemoveTaskForApp(int callingUid, int callingPid, String callingPkgName, int userId, String pkgName) {
        // Starts as an empty array so a missing service or a failed call returns no task ids
        // instead of null.
        int[] ret = new int[0];
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }
        try {
            SpCallerRecord record = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeTaskForApp(record, userId, pkgName);
        } catch (Exception e) {
            SdkLog.e("removeTaskForApp failed!", e);
        }
        return ret;
    }

    @Override
    public int[] doRemoveTaskForApps(int callingUid, int callingPid, String callingPkgName, List<SpPkgUserId> pkgUserIds) {
        int[] ret = new int[0];
        ISpSpeedUpManager server = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return ret;
        }
        try {
            SpCallerRecord record = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            ret = server.removeTaskForApps(record, pkgUserIds);
        } catch (Exception e) {
            SdkLog.e("removeTaskForApps failed!", e);
        }
        return ret;
    }

    /**
     * Adapts the caller's Callback to the observer type that the request record carries across the
     * Parcel as a binder.
     */
    private class CallbackWrapper extends SpMiscObserverStub {
        Callback base;

        private CallbackWrapper(Callback base) {
            this.base = base;
        }

        @Override
        public void onMiscCallBack(String what, Bundle bundle) {
            // Only the speed_up event is forwarded; other event names are ignored. The bundle
            // supplies the reclaimed amount as a long under reclaimed and the removed task ids
            // under remove_task_list; a missing key yields 0 or null from Bundle.
            if ("speed_up".equals(what)) {
                base.onSpeedUpFinished(bundle.getLong("reclaimed"), bundle.getIntArray("remove_task_list"));
            }
        }
    }
}
