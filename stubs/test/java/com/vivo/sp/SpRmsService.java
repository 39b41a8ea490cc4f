/*
 * Answers the library's service calls from two sources: the host's ActivityManager, which every
 * process, package and task query reads afresh, and maps this object fills from earlier calls and
 * from the event methods a run plays. Observers sit in SpRemoteCallbackLists with the cookie given
 * at registration, a package list or a list of state records, and a broadcast uses that cookie to
 * pick who hears an event. Removing tasks writes the remaining ones back through the
 * ActivityManager shadow, so later queries see the change. publish must come before clients can
 * find the service; die ends that.
 */
package com.vivo.sp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.UserHandle;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.ISpServiceManager;
import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpRemoteCallbackList;
import com.sp.sdk.SpServiceStub;
import com.sp.sdk.SpSystemStateManager.SystemStateConsts;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.observer.SpActivityObserverProxy;
import com.sp.sdk.observer.SpMiscObserverProxy;
import com.sp.sdk.observer.SpNativeProcessObserverProxy;
import com.sp.sdk.observer.SpProcessObserverProxy;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.scene.observer.SpSystemStateObserverProxy;
import com.sp.sdk.silent.SpSilentRebootRequest;
import com.sp.sdk.speedup.SpPkgUserId;
import com.sp.sdk.speedup.SpeedUpRequestRecord;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Stand-in for the "sps_rms" system service, the server that the super process (com.vivo.sps)
 * runs on a device. It is reached only through SpServiceStub.onTransact, as from another process,
 * and answers from what the run gave the host: ActivityManager's processes, recent tasks and
 * memory info, plus what the library registered, added or reported before. Observers are called
 * through their proxies, as a remote service calls them. The public methods below the service
 * calls let a run play system events that no call of the library can cause.
 */
public class SpRmsService extends SpServiceStub {
    private final ActivityManager mActivityManager;

    private final SpRemoteCallbackList<ISpProcessObserver> mProcessObservers = new SpRemoteCallbackList<>();
    private final SpRemoteCallbackList<ISpNativeProcessObserver> mNativeObservers = new SpRemoteCallbackList<>();
    private final SpRemoteCallbackList<ISpActivityObserver> mActivityObservers = new SpRemoteCallbackList<>();
    private final SpRemoteCallbackList<ISpMiscObserver> mMiscObservers = new SpRemoteCallbackList<>();
    private final SpRemoteCallbackList<ISpSystemStateObserver> mStateObservers = new SpRemoteCallbackList<>();

    private final Map<Integer, SpNativeProcessRecord> mNativeProcesses = new LinkedHashMap<>();
    private final Map<String, Bundle> mBundles = new HashMap<>();
    private final Map<Integer, Integer> mSystemStates = new HashMap<>();
    private final Map<String, Long> mProcessPss = new HashMap<>();
    private final Map<SpProtectRecord, String> mProtects = new LinkedHashMap<>();
    private final List<Map.Entry<String, SpSilentRebootRequest>> mRebootRequests = new ArrayList<>();
    private final List<IBinder.DeathRecipient> mDeathRecipients = new ArrayList<>();
    private boolean mUserIsMonkey = false;
    private boolean mDead = false;

    /** Every scene the library reported, in order. */
    public final List<SpSceneEventRecord> reportedScenes = new ArrayList<>();

    public SpRmsService(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Registers this service under "sps_rms", so ServiceManager.checkService hands out this very
     * binder.
     */
    public SpRmsService publish() {
        addService(IISpServiceManager.SERVICE_NAME, ISpServiceManager.class, this);
        return this;
    }

    /**
     * Makes Robolectric's service manager hand out this very binder under name, where it would
     * otherwise wrap the service's interface in a binder of its own.
     */
    public static void addService(String name, Class<? extends IInterface> type, Binder service) {
        ShadowServiceManager.addBinderService(name, type, (IInterface) service);
        Map<String, Object> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        ReflectionHelpers.setField(services.get(name), "cachedBinder", service);
        ShadowServiceManager.setServiceAvailability(name, true);
    }

    /**
     * Dies the way a remote binder does: it is no longer found under "sps_rms", every death
     * recipient linked to it is called, and linking to it afterwards throws DeadObjectException.
     */
    public void die() {
        ShadowServiceManager.setServiceAvailability(IISpServiceManager.SERVICE_NAME, false);
        List<IBinder.DeathRecipient> recipients;
        synchronized (mDeathRecipients) {
            mDead = true;
            recipients = new ArrayList<>(mDeathRecipients);
            mDeathRecipients.clear();
        }
        for (IBinder.DeathRecipient recipient : recipients) {
            recipient.binderDied();
        }
    }

    /** Clients get no local interface, so they talk through SpServiceProxy. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // Unlike android.os.Binder, which returns the interface attached for a matching
        // descriptor, this gives null for every descriptor.
        return null;
    }

    /**
     * Unlike android.os.Binder, whose local linkToDeath does nothing, this keeps each recipient so
     * that die can call it. Linking after die throws, as a dead remote binder does.
     */
    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
        synchronized (mDeathRecipients) {
            if (mDead) {
                // Binder declares no RemoteException here; a dead remote binder throws it all the same.
                throwUnchecked(new DeadObjectException());
            }
            mDeathRecipients.add(recipient);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Unlike android.os.Binder, whose local unlinkToDeath returns true without checking, this
     * returns false when the recipient was not linked, or was already called and dropped by die.
     */
    @Override
    public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
        synchronized (mDeathRecipients) {
            return mDeathRecipients.remove(recipient);
        }
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    // ---- processes and packages ----

    @Override
    public boolean registerProcessObserver(String myPackageName, ISpProcessObserver observer, List<String> pkgList) {
        return observer != null && mProcessObservers.spRegister(myPackageName, new SpProcessObserverProxy(observer.asBinder()), pkgList);
    }

    @Override
    public boolean unregisterProcessObserver(ISpProcessObserver observer) {
        return mProcessObservers.spUnregister(observer);
    }

    @Override
    public boolean registerNativeProcessObserver(String myPackageName, ISpNativeProcessObserver observer) {
        return observer != null && mNativeObservers.spRegister(myPackageName, new SpNativeProcessObserverProxy(observer.asBinder()), null);
    }

    @Override
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer) {
        return mNativeObservers.spUnregister(observer);
    }

    @Override
    public SpProcessRecord getProcessRecord(int pid, boolean fillBindToMe) {
        List<SpProcessRecord> records = processes(r -> r.pid == pid);
        return records.isEmpty() ? null : records.get(0);
    }

    @Override
    public List<SpProcessRecord> getProcessRecordByName(String procName, boolean fillBindToMe) {
        return processes(r -> r.processName.equals(procName));
    }

    @Override
    public List<SpProcessRecord> getForegroundProcessRecord(boolean fillBindToMe) {
        return processes(SpProcessRecord::isForeground);
    }

    @Override
    public List<SpProcessRecord> getAllProcessRecord(boolean fillBindToMe) {
        return processes(r -> true);
    }

    @Override
    public List<SpPackageRecord> getPackageRecord(String pkgName, boolean fillBindToMe) {
        return packages(p -> p.pkgName.equals(pkgName));
    }

    @Override
    public List<SpPackageRecord> getPackageRecordByUid(int uid, boolean fillBindToMe) {
        return packages(p -> p.uid == uid);
    }

    @Override
    public List<SpPackageRecord> getAllPackageRecord(boolean fillBindToMe) {
        return packages(p -> true);
    }

    /** Processes ordered by their last activity, oldest first; the foreground ones come last. */
    @Override
    public SpRecentTask getRecentTask() {
        List<SpProcessRecord> records = processes(r -> true);
        records.sort(Comparator.comparing(SpProcessRecord::isForeground)
                .thenComparingLong(r -> r.lastActivityTime));
        String[] names = new String[records.size()];
        int[] uids = new int[records.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = records.get(i).processName;
            uids[i] = records.get(i).uid;
        }
        SpRecentTask task = new SpRecentTask();
        task.putRecents(names, uids);
        return task;
    }

    @Override
    public synchronized List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) {
        List<SpNativeProcessRecord> result = new ArrayList<>();
        for (SpNativeProcessRecord record : mNativeProcesses.values()) {
            if (record.procName.equals(name)) {
                result.add(record);
            }
        }
        return result;
    }

    @Override
    public synchronized SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        return mNativeProcesses.get(pid);
    }

    @Override
    public synchronized List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean doUpdate) {
        return new ArrayList<>(mNativeProcesses.values());
    }

    // ---- activities, misc and packages ----

    @Override
    public boolean registerActivityObserver(String username, ISpActivityObserver observer) {
        return observer != null && mActivityObservers.spRegister(username, new SpActivityObserverProxy(observer.asBinder()), null);
    }

    @Override
    public boolean unregisterActivityObserver(ISpActivityObserver observer) {
        return mActivityObservers.spUnregister(observer);
    }

    @Override
    public boolean isMonkeyTesting() {
        return mUserIsMonkey;
    }

    /** A game entering (isGame != 0) or leaving the foreground changes the game mode state. */
    @Override
    public void setGameSecen(String pkgName, String procName, int uid, int pid, int isGame) {
        setSystemState(SystemStateConsts.MAJOR_GAME_MODE_STATE,
                isGame != 0 ? SystemStateConsts.GAME_MODE_ENTER : SystemStateConsts.GAME_MODE_EXIT);
    }

    @Override
    public synchronized boolean setBundle(String key, Bundle params) {
        mBundles.put(key, params);
        return true;
    }

    @Override
    public synchronized Bundle getBundle(String key) {
        return mBundles.get(key);
    }

    @Override
    public boolean registerMiscObserver(String myPackageName, ISpMiscObserver observer) {
        return observer != null && mMiscObservers.spRegister(myPackageName, new SpMiscObserverProxy(observer.asBinder()), null);
    }

    @Override
    public boolean unregisterMiscObserver(ISpMiscObserver observer) {
        return mMiscObservers.spUnregister(observer);
    }

    /** The package's processes of that user die: process observers hear onPackageDied. */
    @Override
    public void killPackage(SpCallerRecord caller, String packageName, String reason, int userId,
            boolean cancelNotification, boolean removeActivity, boolean killEvenForeground, boolean useForceStop) {
        for (SpPackageRecord pkg : packages(p -> p.pkgName.equals(packageName)
                && UserHandle.getUserId(p.uid) == userId)) {
            broadcastProcessEvent(pkg.pkgName, o -> o.onPackageDied(pkg));
        }
    }

    // ---- system state ----

    @Override
    public boolean registerSystemStateObserver(String callingPkgName, ISpSystemStateObserver observer,
            List<SystemStateRecord> stateList) {
        return observer != null && mStateObservers.spRegister(callingPkgName, new SpSystemStateObserverProxy(observer.asBinder()), stateList);
    }

    @Override
    public boolean unregisterSystemStateObserver(ISpSystemStateObserver observer, List<SystemStateRecord> stateList) {
        return observer != null
                && mStateObservers.spUnregisterSystemState(new SpSystemStateObserverProxy(observer.asBinder()), stateList);
    }

    @Override
    public synchronized int getSystemState(String callingPkgName, int major) {
        Integer minor = mSystemStates.get(major);
        return minor != null ? minor : 0;
    }

    @Override
    public void reportAppScene(SpSceneEventRecord record) {
        synchronized (reportedScenes) {
            reportedScenes.add(record);
        }
    }

    // ---- speed up ----

    /**
     * Removes the recent tasks that the request does not exclude while the speed-up state is
     * entered, then tells the request's callback what was freed and which tasks went.
     */
    @Override
    public void speedUp(SpeedUpRequestRecord record) {
        setSystemState(SystemStateConsts.MAJOR_SPEED_UP_STATE, SystemStateConsts.SPEED_UP_ENTER);
        List<ActivityManager.RecentTaskInfo> removed = new ArrayList<>();
        if (record.needRemoveTask) {
            Set<String> excludedPkgs = new HashSet<>();
            if (record.excludedPkgNames != null) {
                excludedPkgs.addAll(Arrays.asList(record.excludedPkgNames));
            }
            Set<Integer> excludedUsers = new HashSet<>();
            if (record.excludedUserId != null) {
                for (int userId : record.excludedUserId) {
                    excludedUsers.add(userId);
                }
            }
            removed = removeTasks(t -> !excludedPkgs.contains(taskPackage(t)) && !excludedUsers.contains(t.userId));
        }
        if (record.callback != null) {
            Bundle result = new Bundle();
            result.putLong("reclaimed", pssOf(removed));
            result.putIntArray("remove_task_list", taskIds(removed));
            new SpMiscObserverProxy(record.callback.asBinder()).onMiscCallBack("speed_up", result);
        }
        setSystemState(SystemStateConsts.MAJOR_SPEED_UP_STATE, SystemStateConsts.SPEED_UP_EXIT);
    }

    /** What removing every recent task would free now. */
    @Override
    public long evaluate(SpCallerRecord callerRecord, String queryType, Bundle extras) {
        return pssOf(mActivityManager.getRecentTasks(Integer.MAX_VALUE, 0));
    }

    @Override
    public boolean removeTask(SpCallerRecord caller, int userId, String pkgName, int taskId) {
        return !removeTasks(t -> t.taskId == taskId && t.userId == userId && taskPackage(t).equals(pkgName)).isEmpty();
    }

    /** True when at least one of the ids was a recent task. */
    @Override
    public boolean removeTasks(SpCallerRecord caller, int[] taskIds) {
        Set<Integer> ids = new HashSet<>();
        for (int id : taskIds) {
            ids.add(id);
        }
        return !removeTasks(t -> ids.contains(t.taskId)).isEmpty();
    }

    @Override
    public int[] removeTaskForApp(SpCallerRecord caller, int userId, String pkgName) {
        return taskIds(removeTasks(t -> t.userId == userId && taskPackage(t).equals(pkgName)));
    }

    @Override
    public int[] removeTaskForApps(SpCallerRecord caller, List<SpPkgUserId> pkgUserIdList) {
        return taskIds(removeTasks(t -> pkgUserIdList.contains(new SpPkgUserId(t.userId, taskPackage(t)))));
    }

    // ---- protect ----

    /** An equal record replaces the one kept before. */
    @Override
    public synchronized boolean addProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList) {
        for (SpProtectRecord record : protectList) {
            mProtects.remove(record);
            mProtects.put(record, caller.callingPkgName);
        }
        return true;
    }

    @Override
    public synchronized boolean removeProtectList(SpCallerRecord caller, List<SpProtectRecord> protectList) {
        return mProtects.keySet().removeAll(protectList);
    }

    @Override
    public synchronized boolean removeAllProtect(SpCallerRecord caller) {
        return mProtects.values().removeIf(owner -> owner.equals(caller.callingPkgName));
    }

    /** The protect records kept now, in the order they were added. */
    public synchronized List<SpProtectRecord> getProtectRecords() {
        return new ArrayList<>(mProtects.keySet());
    }

    // ---- perf data ----

    /** The summed PSS of the running processes with those names. */
    @Override
    public long acquireCameraMemoryUsage(SpCallerRecord callerRecord, List<String> cameraClientNames) {
        long total = 0;
        for (SpProcessRecord record : processes(r -> cameraClientNames.contains(r.processName))) {
            total += pssOf(record.processName);
        }
        return total;
    }

    @Override
    public long acquireAvailableMemory(SpCallerRecord callerRecord) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);
        return info.availMem;
    }

    // ---- silent reboot ----

    /** A request the same owner already made is refused. */
    @Override
    public synchronized boolean addRequest(SpCallerRecord callerRecord, SpSilentRebootRequest request) {
        Map.Entry<String, SpSilentRebootRequest> entry = Map.entry(callerRecord.callingPkgName, request);
        if (mRebootRequests.contains(entry)) {
            return false;
        }
        return mRebootRequests.add(entry);
    }

    @Override
    public synchronized boolean cancelByRequest(SpCallerRecord callerRecord, SpSilentRebootRequest request) {
        return mRebootRequests.remove(Map.entry(callerRecord.callingPkgName, request));
    }

    @Override
    public synchronized boolean cancelByOwner(SpCallerRecord callerRecord) {
        return mRebootRequests.removeIf(e -> e.getKey().equals(callerRecord.callingPkgName));
    }

    /** The silent reboot requests kept now, each as (owner, request). */
    public synchronized List<Map.Entry<String, SpSilentRebootRequest>> getRebootRequests() {
        return new ArrayList<>(mRebootRequests);
    }

    // ---- events that a run plays ----

    public void processStarted(int pid) {
        relayProcess(pid, ISpProcessObserver::onProcessStart);
    }

    public void processDied(int pid) {
        relayProcess(pid, (o, r) -> {
            r.isDeath = true;
            o.onProcessDied(r);
        });
    }

    public void processForeground(int pid) {
        relayProcess(pid, ISpProcessObserver::onForeground);
    }

    public void processVisible(int pid) {
        relayProcess(pid, ISpProcessObserver::onProcessVisible);
    }

    public void nativeProcessStarted(SpNativeProcessRecord record) {
        synchronized (this) {
            mNativeProcesses.put(record.pid, record);
        }
        broadcast(mNativeObservers, (o, cookie) -> o.onNativeProcessStart(record));
    }

    public void nativeProcessDied(int pid) {
        SpNativeProcessRecord record;
        synchronized (this) {
            record = mNativeProcesses.remove(pid);
        }
        if (record != null) {
            broadcast(mNativeObservers, (o, cookie) -> o.onNativeProcessDied(record));
        }
    }

    /** An activity of the running process pid starts, at the request of callingPid. */
    public void activityStarted(int userId, int pid, String intentComponentName, int callingPid, boolean isHome) {
        SpProcessRecord r = getProcessRecord(pid, false);
        SpProcessRecord callerApp = getProcessRecord(callingPid, false);
        broadcast(mActivityObservers, (o, cookie) ->
                o.onActivityStart(userId, r, intentComponentName, "activity", pid, callerApp, callingPid, isHome));
    }

    /** A misc event, such as one a system module sends, reaches every misc observer. */
    public void miscEvent(String action, Bundle data) {
        broadcast(mMiscObservers, (o, cookie) -> o.onMiscCallBack(action, data));
    }

    public synchronized void setUserIsMonkey(boolean isMonkey) {
        mUserIsMonkey = isMonkey;
    }

    /** The memory a running process takes, in kB; used for what a speed-up frees. */
    public synchronized void setProcessPss(String processName, long pssKb) {
        mProcessPss.put(processName, pssKb);
    }

    // ---- helpers ----

    private interface Call<E, C> {
        void call(E observer, C cookie);
    }

    private <E extends IInterface> void broadcast(SpRemoteCallbackList<E> list, Call<E, Object> call) {
        synchronized (list) {
            int n = list.beginBroadcast();
            try {
                for (int i = 0; i < n; i++) {
                    call.call(list.getBroadcastItem(i), list.getBroadcastCookie(i));
                }
            } finally {
                list.finishBroadcast();
            }
        }
    }

    /** Only the observers that asked for this package, or for every package, hear of it. */
    private void broadcastProcessEvent(String pkgName, Consumer<ISpProcessObserver> event) {
        broadcast(mProcessObservers, (o, cookie) -> {
            List<?> pkgs = (List<?>) cookie;
            if (pkgs == null || pkgs.isEmpty() || pkgs.contains(pkgName)) {
                event.accept(o);
            }
        });
    }

    private void relayProcess(int pid, Call<ISpProcessObserver, SpProcessRecord> event) {
        SpProcessRecord record = getProcessRecord(pid, false);
        if (record != null) {
            broadcastProcessEvent(record.pkgName, o -> event.call(o, record));
        }
    }

    private void setSystemState(int major, int minor) {
        synchronized (this) {
            mSystemStates.put(major, minor);
        }
        broadcast(mStateObservers, (o, cookie) -> {
            for (Object record : (Collection<?>) cookie) {
                if (((SystemStateRecord) record).major == major) {
                    o.onNotify(major, minor, null);
                    return;
                }
            }
        });
    }

    /** The host's running app processes; foreground ones are visible too. */
    private List<SpProcessRecord> processes(Predicate<SpProcessRecord> filter) {
        List<SpProcessRecord> result = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
        if (infos == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            SpProcessRecord record = new SpProcessRecord(info);
            if (info.pkgList != null && info.pkgList.length > 0) {
                record.pkgName = info.pkgList[0];
            }
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                record.states |= 1;
            }
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                record.states |= 1 << 3;
            }
            if (filter.test(record)) {
                result.add(record);
            }
        }
        return result;
    }

    /** The running processes grouped by package and uid. */
    private List<SpPackageRecord> packages(Predicate<SpPackageRecord> filter) {
        Map<String, List<SpProcessRecord>> byPackage = new LinkedHashMap<>();
        for (SpProcessRecord record : processes(r -> r.pkgList != null)) {
            for (String pkg : record.pkgList) {
                byPackage.computeIfAbsent(pkg + ":" + record.uid, k -> new ArrayList<>()).add(record);
            }
        }
        List<SpPackageRecord> result = new ArrayList<>();
        for (Map.Entry<String, List<SpProcessRecord>> entry : byPackage.entrySet()) {
            SpPackageRecord pkg = new SpPackageRecord();
            pkg.pkgName = entry.getKey().substring(0, entry.getKey().lastIndexOf(':'));
            pkg.uid = entry.getValue().get(0).uid;
            pkg.processList = entry.getValue().toArray(new SpProcessRecord[0]);
            if (filter.test(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    private static String taskPackage(ActivityManager.RecentTaskInfo task) {
        return task.baseActivity != null ? task.baseActivity.getPackageName() : "";
    }

    /** Takes the matching tasks out of the host's recent tasks and returns them. */
    private synchronized List<ActivityManager.RecentTaskInfo> removeTasks(Predicate<ActivityManager.RecentTaskInfo> filter) {
        List<ActivityManager.RecentTaskInfo> kept = new ArrayList<>();
        List<ActivityManager.RecentTaskInfo> removed = new ArrayList<>();
        for (ActivityManager.RecentTaskInfo task : mActivityManager.getRecentTasks(Integer.MAX_VALUE, 0)) {
            (filter.test(task) ? removed : kept).add(task);
        }
        Shadows.shadowOf(mActivityManager).setRecentTasks(kept);
        return removed;
    }

    private static int[] taskIds(List<ActivityManager.RecentTaskInfo> tasks) {
        int[] ids = new int[tasks.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tasks.get(i).taskId;
        }
        return ids;
    }

    private synchronized long pssOf(String processName) {
        Long pss = mProcessPss.get(processName);
        return pss != null ? pss : 0;
    }

    /** The PSS of the running processes of the tasks' packages. */
    private long pssOf(List<ActivityManager.RecentTaskInfo> tasks) {
        Set<String> pkgs = new HashSet<>();
        for (ActivityManager.RecentTaskInfo task : tasks) {
            pkgs.add(taskPackage(task));
        }
        long total = 0;
        for (SpProcessRecord record : processes(r -> pkgs.contains(r.pkgName))) {
            total += pssOf(record.processName);
        }
        return total;
    }
}
