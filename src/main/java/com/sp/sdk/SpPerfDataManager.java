package com.sp.sdk;

import java.util.List;

/**
 * performance related api
 * @hide
 */
public abstract class SpPerfDataManager {
    /**
     * acquire memory usage of camera
     * @return the using memory of camera
     */
    public long acquireCameraMemoryUsage(List<String>processList) {
        // The calling process's uid, pid and module package are filled in here, so callers never
        // pass their own identity.
        return doAcquireCameraMemoryUsage(android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), processList);
    }

    /**
     * @return the available memory
     */
    public long acquireAvailableMemory() {
        return doAcquireAvailableMemory(android.os.Process.myUid(), android.os.Process.myPid(),
                SuperSdk.getInstance().getModulePackageName());
    }

    protected abstract long doAcquireCameraMemoryUsage(int uid, int pid, String pkg,
                                                        List<String> processList);
    protected abstract long doAcquireAvailableMemory(int uid, int pid, String pkg);
}
