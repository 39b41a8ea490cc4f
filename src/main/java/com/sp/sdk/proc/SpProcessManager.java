/*
 * Client-side facade over the remote process-management service: each query or registration
 * fetches the ISpProcessManager binder from SpServiceBinderMgr at call time, forwards the
 * arguments and returns the service's answer. Every remote-backed method follows one pattern: a
 * missing binder is logged and mapped to false or null, and so is any exception from the call. A
 * null result therefore cannot be told apart from a null reply by the service. Process-observer
 * registrations that succeed are also recorded with SpObserverReRegisterMgr, while native-observer
 * registrations are not. Overloads without fillBindToMe pass false.
 */
package com.sp.sdk.proc;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;

import java.util.List;

/**
 * 进程和任务管理
 */
public class SpProcessManager implements ISpProcessManager {
    /**
     * Every call returns the same instance, and nothing here resets or replaces it.
     */
    public static SpProcessManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The holder class is initialized only when getInstance first touches it, and the JVM's
     * class-initialization rules make the single instance visible to all threads.
     */
    private static class Instance {
        private static final SpProcessManager INSTANCE = new SpProcessManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private SpProcessManager() {
    }

    /**
     * 注册进程观察者
     *
     * @param listener   进程状态观察者
     * @param pkgNameVec 关注的包名列表
     * @return true成功,false 失败
     */
    public boolean registerProcessObserver(ISpProcessObserver listener, List<String> pkgNameVec) {
        // Uses the SDK's own module package name as the registering package and is otherwise
        // identical to the three-argument overload.
        return doRegisterProcessObserver(false, SuperSdk.getInstance().getModulePackageName(), listener, pkgNameVec);
    }

    @Override
    public boolean registerProcessObserver(String myPackageName, ISpProcessObserver listener, List<String> pkgNameVec) {
        return doRegisterProcessObserver(false, myPackageName, listener, pkgNameVec);
    }

    /**
     * Retry path: registers with the service again but skips the SpObserverReRegisterMgr record
     * that a first, non-retry registration creates.
     */
    public boolean reRegisterProcessObserver(String myPackageName, ISpProcessObserver listener, List<String> pkgNameVec) {
        return doRegisterProcessObserver(true, myPackageName, listener, pkgNameVec);
    }

    /**
     * 注册进程观察者
     *
     * @param isRetry    是否为重新注册
     * @param listener   进程状态观察者
     * @param pkgNameVec 关注的包名列表
     * @return true成功,false 失败
     */
    private boolean doRegisterProcessObserver(boolean isRetry, String myPackageName, ISpProcessObserver listener, List<String> pkgNameVec) {
        // The binder is looked up on every call rather than held in a field.
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            //同步注册
            boolean ret = server.registerProcessObserver(myPackageName, listener, pkgNameVec);
            // Only a first-time registration that the service accepted is recorded; a false result
            // or an exception records nothing, and retries never record.
            if (!isRetry && ret) {
                SpObserverReRegisterMgr.getInstance().register(myPackageName, listener, pkgNameVec);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return false;
    }

    /**
     * 取消观察者
     *
     * @param listener 进程状态观察者
     * @return true成功,false 失败
     */
    @Override
    public boolean unregisterProcessObserver(ISpProcessObserver listener) {
        // Same binder lookup and failure mapping as registration: false on a missing binder or an
        // exception.
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            boolean ret = server.unregisterProcessObserver(listener);
            // The local record is dropped only after the service confirms removal, so a failed
            // unregister leaves the SpObserverReRegisterMgr record in place.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().unregister(listener);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }
        return false;
    }

    /**
     * 注册native状态观察者
     *
     * @param listener native observer
     * @return true成功,false 失败
     */
    @Override
    public boolean registerNativeProcessObserver(String myPackageName, ISpNativeProcessObserver listener) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            // Unlike process observers, native observers are not recorded with
            // SpObserverReRegisterMgr, so this class never registers them a second time.
            return server.registerNativeProcessObserver(myPackageName, listener);
        } catch (Exception e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
        }
        return false;
    }

    /**
     * 取消注册native状态观察者
     *
     * @param listener native observer
     * @return true成功,false 失败
     */
    @Override
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver listener) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            // Returns the service's answer directly; there is no local bookkeeping to undo because
            // native registration keeps none.
            return server.unregisterNativeProcessObserver(listener);
        } catch (Exception e) {
            SdkLog.e("unregisterNativeProcessObserver failed!", e);
        }
        return false;
    }

    /***
     * 获取进程信息
     *
     * @param pid 进程ID
     * @return 进程信息
     */
    public SpProcessRecord getProcessRecord(int pid) {
        // Short form that leaves bindToMe unfilled by passing false.
        return getProcessRecord(pid, false);
    }

    /**
     * 获取进程信息
     *
     * @param pid          进程ID
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 进程信息
     */
    @Override
    public SpProcessRecord getProcessRecord(int pid, boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // fillBindToMe is forwarded to the service, which decides whether bindToMe in the
            // returned record is filled.
            return server.getProcessRecord(pid, fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getProcessRecord failed!", e);
        }
        return null;
    }

    /**
     * 根据进程名查找进程信息列表
     *
     * @param procName 进程名称
     * @return 进程信息列表
     */
    public List<SpProcessRecord> getProcessRecordByName(String procName) {
        return getProcessRecordByName(procName, false);
    }

    /**
     * Picks the first record from the name lookup whose uid matches. It returns null when the
     * lookup fails, yields null or has no match, and it never requests bindToMe. Example: records
     * with uids 10050 and 10061, asked for uid 10061, return the second.
     */
    public SpProcessRecord getProcessRecordByName(String procName, int uid) {
        List<SpProcessRecord> records = getProcessRecordByName(procName, false);
        if (records != null) {
            for (SpProcessRecord record : records) {
                if (record.uid == uid) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * 根据进程名查找native进程信息列表
     *
     * @param procName 进程名
     * @return 进程信息列表
     */
    @Override
    public List<SpNativeProcessRecord> getNativeProcessRecordByName(String procName) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            return server.getNativeProcessRecordByName(procName);
        } catch (Exception e) {
            SdkLog.e("getNativeProcessRecordByName failed!", e);
        }
        return null;
    }

    /**
     * 获取native进程信息
     *
     * @param pid 进程ID
     * @return 进程信息
     */
    @Override
    public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // pid is forwarded as is, with no local check for zero or negative values.
            return server.getNativeProcessRecordByPid(pid);
        } catch (Exception e) {
            SdkLog.e("getNativeProcessRecordByPid failed!", e);
        }
        return null;
    }

    /**
     * 获取所有native进程信息
     *
     * @param requireUpdate true if 立即更新
     * @return 可能为空
     */
    @Override
    public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean requireUpdate) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // requireUpdate is passed straight to the service, which decides whether to refresh
            // before answering.
            return server.getAllNativeProcessRecords(requireUpdate);
        } catch (Exception e) {
            SdkLog.e("getAllNativeProcessRecords failed!", e);
        }
        return null;
    }

    /**
     * 根据进程名查找进程信息列表
     *
     * @param procName     进程名称
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 进程信息列表
     */
    @Override
    public List<SpProcessRecord> getProcessRecordByName(String procName, boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // Backs both the single-argument name lookup and the uid-filtering variant above.
            return server.getProcessRecordByName(procName, fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        }
        return null;
    }

    /**
     * 获取前台进程列表
     *
     * @return 前台进程列表
     */
    public List<SpProcessRecord> getForegroundProcessRecord() {
        return getForegroundProcessRecord(false);
    }

    /**
     * 获取前台进程列表
     *
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 前台进程列表
     */
    @Override
    public List<SpProcessRecord> getForegroundProcessRecord(boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            return server.getForegroundProcessRecord(fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getForegroundProcessRecord failed!", e);
        }
        return null;
    }

    /**
     * 获取所有进程信息列表
     *
     * @return 进程列表
     */
    public List<SpProcessRecord> getAllProcessRecord() {
        return getAllProcessRecord(false);
    }

    /**
     * 获取所有进程信息列表
     *
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 进程列表
     */
    @Override
    public List<SpProcessRecord> getAllProcessRecord(boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // null here means a missing binder, an exception, or a null reply from the service.
            return server.getAllProcessRecord(fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        }
        return null;
    }

    /**
     * 获取指定包信息
     *
     * @param pkgName 包名
     * @return 包信息
     */
    public List<SpPackageRecord> getPackageRecord(String pkgName) {
        return getPackageRecord(pkgName, false);
    }

    /**
     * Applies the same first-uid-match filtering as getProcessRecordByName(String, int) to package
     * records, so a name that yields several records with different uids resolves to the one with
     * the given uid.
     */
    public SpPackageRecord getPackageRecord(String pkgName, int uid) {
        List<SpPackageRecord> pkgs = getPackageRecord(pkgName, false);
        if (pkgs != null) {
            for (SpPackageRecord p : pkgs) {
                if (p.uid == uid) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 获取指定包信息
     *
     * @param pkgName      包名
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 包信息
     */
    @Override
    public List<SpPackageRecord> getPackageRecord(String pkgName, boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            return server.getPackageRecord(pkgName, fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        }
        return null;
    }

    /**
     * 获取包信息
     *
     * @param uid 应用的uid
     * @return 所有相同uid包
     */
    public List<SpPackageRecord> getPackageRecordByUid(int uid) {
        return getPackageRecordByUid(uid, false);
    }

    /**
     * 获取包信息
     *
     * @param uid          应用的uid
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 相同uid所有包
     */
    @Override
    public List<SpPackageRecord> getPackageRecordByUid(int uid, boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // uid is forwarded as is, and the result can hold several packages for one uid.
            return server.getPackageRecordByUid(uid, fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getPackageRecordByUid failed!", e);
        }
        return null;
    }

    /**
     * 获取所有包信息
     *
     * @return 所有包
     */
    public List<SpPackageRecord> getAllPackageRecord() {
        return getAllPackageRecord(false);
    }

    /**
     * 获取所有包信息
     *
     * @param fillBindToMe 是否填充bindToMe字段
     * @return 所有包
     */
    @Override
    public List<SpPackageRecord> getAllPackageRecord(boolean fillBindToMe) {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            return server.getAllPackageRecord(fillBindToMe);
        } catch (Exception e) {
            SdkLog.e("getAllPackageRecord failed!", e);
        }
        return null;
    }

    /**
     * 获取系统最近使用任务
     *
     * @return 可能为空
     */
    @Override
    public SpRecentTask getRecentTask() {
        ISpProcessManager server = SpServiceBinderMgr.getInstance().getProcessManager();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        try {
            // Returns null on any failure, so callers must null-check before calling contains or
            // taskId.
            return server.getRecentTask();
        } catch (Exception e) {
            SdkLog.e("getRecentTask failed!", e);
        }
        return null;
    }
}
