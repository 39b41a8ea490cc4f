/*
 * Exposes memory speed-up, evaluation and task-removal calls that a subclass carries out through
 * abstract do* methods. Each public method first calls SuperSdk.checkRomAndModel. If that fails,
 * it returns a sentinel without calling the subclass: false for the boolean methods, -1 for
 * evaluate, and null for the int[] methods. If it passes, the method puts the caller's uid, pid
 * and the module package name from SuperSdk in front of the remaining arguments.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;

import com.sp.sdk.speedup.SpPkgUserId;

import java.util.List;

public abstract class SpSpeedUpManager {
    /**
     * Only the longer speedUp overload accepts one, and it is handed unchanged to doSpeedUp along
     * with freedMemory and removedTaskIds reporting.
     */
    public interface Callback {
        void onSpeedUpFinished(long freedMemory, int[] removedTaskIds);
    }
    
    public boolean speedUp(boolean needRemoveTask, boolean includeLockedApps, boolean includeVisibleApps,
            boolean includePerceptibleApps, String[] excludedPkgNames, String reason, Bundle extras) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            return false;
        }
        // The short overload supplies defaults: showResult is false, excludedUserId is an empty
        // array rather than null, and there is no callback.
        return doSpeedUp(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
            needRemoveTask, includeLockedApps, includeVisibleApps, includePerceptibleApps, false, new int[] {},
            excludedPkgNames, reason, extras, null);
    }
    
    public boolean speedUp(boolean needRemoveTask, boolean includeLockedApps, boolean includeVisibleApps,
            boolean includePerceptibleApps, boolean showResult, int[] excludedUserId, String[] excludedPkgNames,
            String reason, Bundle extras, Callback callback) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            return false;
        }
        return doSpeedUp(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
            needRemoveTask, includeLockedApps, includeVisibleApps, includePerceptibleApps, showResult, excludedUserId,
            excludedPkgNames, reason, extras, callback);
    }
    
    public long evaluate(String reason, Bundle extras) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            // -1 here means the check failed. A doEvaluate result of -1 would look the same to the
            // caller.
            return -1;
        }
        return doEvaluate(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), reason,
            extras);
    }
    
    public boolean removeTask(int userId, String pkgName, int taskId) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            return false;
        }
        return doRemoveTask(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), userId,
            pkgName, taskId);
    }
    
    public boolean removeTasks(int[] taskIds) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            return false;
        }
        return doRemoveTasks(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), taskIds);
    }
    
    public int[] removeTaskForApp(int userId, String pkgName) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            // Null, not an empty array, signals the failed check, so callers must null-check
            // before reading task ids.
            return null;
        }
        return doRemoveTaskForApp(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
            userId, pkgName);
    }
    
    public int[] removeTaskForApps(List<SpPkgUserId> pkgUserIds) {
        if (!SuperSdk.getInstance().checkRomAndModel()) {
            return null;
        }
        return doRemoveTaskForApps(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
            pkgUserIds);
    }
    
    /**
     * Receives the caller identity first, then every speedUp argument in the same order as the
     * long overload.
     */
    protected abstract boolean doSpeedUp(int callingUid, int callingPid, String packageName, boolean needRemoveTask,
        boolean includeLockedApps, boolean includeVisibleApps, boolean includePerceptibleApps, boolean showResult,
        int[] excludedUserId, String[] excludedPkgNames, String reason, Bundle extras, Callback callback);
    
    protected abstract long doEvaluate(int callingUid, int callingPid, String packageName, String reason, Bundle extras);
    
    /**
     * Unlike doSpeedUp and doEvaluate, the four task-removal hooks are public rather than
     * protected, so they can be called directly without going through the checkRomAndModel gate in
     * the wrappers above.
     */
    public abstract boolean doRemoveTask(int callingUid, int callingPid, String packageName, int userId,
        String pkgName, int taskId);
    
    public abstract boolean doRemoveTasks(int callingUid, int callingPid, String packageName, int[] taskIds);
    
    public abstract int[] doRemoveTaskForApp(int callingUid, int callingPid, String packageName, int userId,
        String pkgName);
    
    public abstract int[] doRemoveTaskForApps(int callingUid, int callingPid, String packageName,
        List<SpPkgUserId> pkgUserIds);
}
