/*
 * The public methods fill in the calling process's uid and pid and the module package name, then
 * pass them to the abstract do methods, which subclasses carry out. addProtectList always passes
 * isReAdd as false; the re-register manager calls doAddProtectList directly with true when it
 * replays cached records.
 */
package com.sp.sdk;

import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

/**
 * Process protect api.
 */
public abstract class SpProtectManager {
    /**
     * Add protect
     */
    public boolean addProtectList(List<SpProtectRecord>protectList){
        return doAddProtectList(false, android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), protectList);
    }

    /**
     * The boolean result is what addProtectList returns to its caller.
     */
    public abstract boolean doAddProtectList(boolean isReAdd, int uid, int pid, String pkg,
                                                List<SpProtectRecord> protectList);

    /**
     * Remove specific protect
     */
    public boolean removeProtectList(List<SpProtectRecord>protectList){
        return doRemoveProtectList(android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), protectList);
    }

    public abstract boolean doRemoveProtectList(int uid, int pid, String pkg,
                                                   List<SpProtectRecord> protectList);

    /**
     * Remove all protect
     */
    public boolean removeAllProtect(){
        return doRemoveAllProtect(android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName());
    }

    public abstract boolean doRemoveAllProtect(int uid, int pid, String pkg);
}
