package com.sp.sdk.perfdata;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

import java.util.List;

/**
 * Memory queries of the service. The codes 9001 and 9002 must match the service side.
 */
public interface ISpPerfDataManager extends IISpServiceManager {
    public static final int TRANSACTION_acquireCameraMemoryUsage = 9001;
    public static final int TRANSACTION_acquireAvailableMemory = 9002;

    long acquireCameraMemoryUsage(SpCallerRecord caller, List<String> cameraClientNames);

    long acquireAvailableMemory(SpCallerRecord caller);
}
