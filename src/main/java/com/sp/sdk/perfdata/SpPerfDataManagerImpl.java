/*
 * Answers the two memory queries of SpPerfDataManager by forwarding them to the perf-data service
 * binder, which is fetched from SpServiceBinderMgr on each call. Both methods wrap the caller's
 * uid, pid and package name in an SpCallerRecord and return the service's value as is. They return
 * -1 when the binder is unavailable or the call throws, so -1 is the only failure signal callers
 * get.
 */
package com.sp.sdk.perfdata;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpPerfDataManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

import java.util.List;

/**
 * 性能数据管理相关实现
 */
public class SpPerfDataManagerImpl extends SpPerfDataManager {
    @Override
    protected long doAcquireCameraMemoryUsage(int callingUid, int callingPid, String callingPkgName, List<String> processList) {
        ISpPerfDataManager server = SpServiceBinderMgr.getInstance().getPerfDataManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return -1;
        }

        try {
            // Any exception, whether thrown while building the caller record or by the remote
            // call, is caught below and becomes -1.
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            return server.acquireCameraMemoryUsage(caller, processList);
        } catch (Exception e) {
            SdkLog.e("doAcquireCameraMemoryUsage failed!", e);
        }

        return -1;
    }

    @Override
    protected long doAcquireAvailableMemory(int callingUid, int callingPid, String callingPkgName) {
        ISpPerfDataManager server = SpServiceBinderMgr.getInstance().getPerfDataManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return -1;
        }

        try {
            SpCallerRecord caller = new SpCallerRecord(callingUid, callingPid, callingPkgName);
            return server.acquireAvailableMemory(caller);
        } catch (Exception e) {
            SdkLog.e("doAcquireAvailableMemory failed!", e);
        }

        return -1;
    }
}
