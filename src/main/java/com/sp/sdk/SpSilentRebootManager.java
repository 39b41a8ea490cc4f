/*
 * Provides the silent-reboot operations for callers: add a request, cancel one request, or cancel
 * everything the caller owns. Each public method first asks SpSilentRebootHelper whether the SDK
 * is supported and returns false if not. Otherwise it passes this process's uid and pid, plus the
 * module package name from SuperSdk, to an abstract do* method that a subclass implements.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.sp.sdk.silent.SpSilentRebootHelper;
import com.sp.sdk.silent.SpSilentRebootRequest;

public abstract class SpSilentRebootManager {
    public boolean isSpsSupportSdk() {
        return SpSilentRebootHelper.getInstance().isSpsSupportSdk();
    }
    
    public boolean addRequest(boolean includeSuperSavingMode, boolean includeActiveState, boolean includeTestMode,
            String reason, Bundle extras) {
        // A null or zero-length reason is rejected before the support check, so no request object
        // is built for it.
        if (TextUtils.isEmpty(reason)) {
            return false;
        }
        
        if (!SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }
        
        SpSilentRebootRequest request =
            new SpSilentRebootRequest(includeSuperSavingMode, includeActiveState, includeTestMode, reason, extras);
        // Process.myUid and myPid identify the process making this call, not any remote peer.
        return doAddRequest(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), request);
    }
    
    public boolean cancelByRequest(SpSilentRebootRequest request) {
        if (!SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }
        // The request is passed on without a null check.
        return doCancelByRequest(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
            request);
    }
    
    public boolean cancelByOwner() {
        if (!SpSilentRebootHelper.getInstance().isSpsSupportSdk()) {
            return false;
        }
        return doCancelByOwner(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName());
    }
    
    protected abstract boolean doAddRequest(int callingUid, int callingPid, String packageName,
        SpSilentRebootRequest request);
    
    protected abstract boolean doCancelByRequest(int callingUid, int callingPid, String packageName,
        SpSilentRebootRequest request);
    
    protected abstract boolean doCancelByOwner(int callingUid, int callingPid, String packageName);
}
