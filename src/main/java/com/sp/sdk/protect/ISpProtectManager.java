package com.sp.sdk.protect;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;

import java.util.List;

/**
 * Protect list calls of the service. The codes 7001 to 7003 must match the service side.
 */
public interface ISpProtectManager extends IISpServiceManager {
    public static final int TRANSACTION_addProtectList = 7001;
    public static final int TRANSACTION_removeProtectList = 7002;
    public static final int TRANSACTION_removeAllProtect = 7003;

    boolean addProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList);

    boolean removeProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList);

    boolean removeAllProtect(SpCallerRecord caller);
}
