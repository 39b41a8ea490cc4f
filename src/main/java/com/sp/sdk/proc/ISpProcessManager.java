/*
 * Declares the process calls of the service and the transaction code each one uses, 2001 to 2015.
 * A caller registers a process or native process observer and receives events through it.
 * Unregistering takes only the observer, so the same instance must be passed back. The query
 * methods return process, package, native process and recent task records. Only the Java process
 * and package queries take fillBindToMe.
 */
package com.sp.sdk.proc;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;

import java.util.List;

/**
 * Process, package and recent task calls of the service. The codes 2001 to 2015 must match the
 * service side.
 */
public interface ISpProcessManager extends IISpServiceManager {
    /**
     * Each code is unique in this interface and in a consecutive range. A new call needs the next
     * free value on both sides, because reusing a code would make two calls indistinguishable.
     */
    public static final int TRANSACTION_registerProcessObserver = 2001;
    public static final int TRANSACTION_unregisterProcessObserver = 2002;
    public static final int TRANSACTION_getProcessRecord = 2003;
    public static final int TRANSACTION_getProcessRecordByName = 2004;
    public static final int TRANSACTION_getForegroundProcessRecord = 2005;
    public static final int TRANSACTION_getAllProcessRecord = 2006;
    public static final int TRANSACTION_getPackageRecord = 2007;
    public static final int TRANSACTION_getPackageRecordByUid = 2008;
    public static final int TRANSACTION_getAllPackageRecord = 2009;
    public static final int TRANSACTION_registerNativeProcessObserver = 2010;
    public static final int TRANSACTION_unregisterNativeProcessObserver = 2011;
    public static final int TRANSACTION_getRecentTask = 2012;
    public static final int TRANSACTION_getNativeProcessRecordByName = 2013;
    public static final int TRANSACTION_getNativeProcessRecordByPid = 2014;
    public static final int TRANSACTION_getAllNativeProcessRecords = 2015;

    /**
     * Registration and unregistration report success as a boolean, so a false result means the
     * observer may get no events.
     */
    boolean registerProcessObserver(String myPackageName, ISpProcessObserver observer, List<String> pkgNameList);

    boolean unregisterProcessObserver(ISpProcessObserver observer);

    boolean registerNativeProcessObserver(String myPackageName, ISpNativeProcessObserver observer);

    boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer);

    /**
     * Lookup by pid returns one record; the lookups by name, foreground and all return lists,
     * because several processes can share a name.
     */
    SpProcessRecord getProcessRecord(int pid, boolean fillBindToMe);

    List<SpProcessRecord> getProcessRecordByName(String procName, boolean fillBindToMe);

    List<SpProcessRecord> getForegroundProcessRecord(boolean fillBindToMe);

    List<SpProcessRecord> getAllProcessRecord(boolean fillBindToMe);

    List<SpPackageRecord> getPackageRecord(String pkgName, boolean fillBindToMe);

    List<SpPackageRecord> getPackageRecordByUid(int uid, boolean fillBindToMe);

    List<SpPackageRecord> getAllPackageRecord(boolean fillBindToMe);

    SpRecentTask getRecentTask();

    List<SpNativeProcessRecord> getNativeProcessRecordByName(String procName);

    SpNativeProcessRecord getNativeProcessRecordByPid(int pid);

    /**
     * The native list query is the only one with requireUpdate; the native lookups by name and by
     * pid take no flag.
     */
    List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean requireUpdate);
}
