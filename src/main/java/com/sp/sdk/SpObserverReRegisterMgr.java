/*
 * Caches each observer registration and protect record the app makes, watches the remote service's
 * binder, and replays them after that service dies. Timed work runs as messages on the
 * "sp_reregister" handler thread. A listen-death message links a death recipient. On death, every
 * observer's retry budget is refilled and a re-register message is queued. Each re-register pass
 * looks the service up, calls the matching reRegister API for observers with retries left, and
 * re-sends unexpired protect records. It queues itself again one second later while the service is
 * missing or any observer still has retries. Each cache is guarded by locking on the collection
 * itself.
 */
package com.sp.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import com.sp.sdk.ams.SpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.SpSystemStateManagerImpl;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 当SpService死机后，这个类缓存所有注册的observer，并通知重新注册
 * @hide
 */
public class SpObserverReRegisterMgr {
    /**
     * Keyed by the observer object, so registering the same observer again replaces its owner and
     * cookie and refills its retry count.
     */
    private final HashMap<IInterface, ObserverData> mObserver = new HashMap<>();
    /**
     * Counted per death: resetRegister restores it, so an observer that fails ten passes is
     * skipped until the next death.
     */
    private static final int MAX_RETRY_TIMES = 10; /** 每个observer最多重复注册的次数*/

    private final List<SpProtectRecord> mProtectAllList = new ArrayList<>();/**所有应用的保护的信息列表*/

    private H mHandler;

    private static class Instance{
        private static final SpObserverReRegisterMgr INSTANCE = new SpObserverReRegisterMgr();
    }

    public static SpObserverReRegisterMgr getInstance(){
        return SpObserverReRegisterMgr.Instance.INSTANCE;
    }

    /**
     * The first death link is attempted one second after construction, not here, and is retried
     * each second until it succeeds.
     */
    private SpObserverReRegisterMgr(){ 
        HandlerThread thread = new HandlerThread("sp_reregister");
        thread.start();
        mHandler = new H(thread.getLooper());

        scheduleListenDeath();
    }

    /**
     * The cookie is stored as given and handed back unchanged to the reRegister call on replay; a
     * null observer is only logged.
     */
    public void register(String owner, IInterface observer, Object cookie){
        if(observer == null){
            SdkLog.e("record register failed.");
            return;
        }
        addRegister(owner, observer, cookie);
    }
    
    public void unregister(IInterface observer) {
        if (observer == null) {
            return;
        }
        removeRegister(observer);
    }

    /**
     * A cookie that is not a List gives an empty list; a List element of any other type makes the
     * cast throw ClassCastException.
     */
    private List<SpSystemStateManager.SystemStateRecord> objToList(Object cookie) {
        List<SpSystemStateManager.SystemStateRecord> records = new ArrayList<>();
        if (cookie instanceof List) {
            for (Object o : ((List<?>) cookie)) {
                records.add(((SpSystemStateManager.SystemStateRecord) o));
            }
        }
        return records;
    }

    /**
     * Removes only the given state records from the cached cookie and keeps the observer with the
     * rest; null records drop the whole entry, and an uncached observer is left alone. For
     * example, a cookie holding A, B and C with records [B] becomes A and C. Matching uses the
     * record type's equals and hashCode, duplicates collapse, and the new order follows the
     * HashSet.
     */
    public void unregister(IInterface observer, List<SpSystemStateManager.SystemStateRecord>records) {
        if (records != null) {
            synchronized (mObserver) {
                ObserverData sourceData = mObserver.get(observer);
                if (sourceData != null) {
                    List<SpSystemStateManager.SystemStateRecord>sourceRecords = objToList(sourceData.cookie);
                    HashSet<SpSystemStateManager.SystemStateRecord>sourceHS = new HashSet<>(sourceRecords);
                    HashSet<SpSystemStateManager.SystemStateRecord>removeHS = new HashSet<>(records);
                    sourceHS.removeAll(removeHS);
                    List<SpSystemStateManager.SystemStateRecord>newRecords = new ArrayList<>(sourceHS);
                    // The nested calls take mObserver again, which the reentrant monitor allows;
                    // the new entry starts with a full retry count, so a pass already queued will
                    // replay it too.
                    unregister(observer);
                    register(sourceData.owner, observer, newRecords);
                }
            }
        } else {
            unregister(observer);
        }
    }
    
    private void addRegister(String owner, IInterface observer, Object cookie){
        synchronized (mObserver){
            mObserver.put(observer, new ObserverData(owner, observer, cookie));
        }
    }

    private void removeRegister(IInterface observer){
        synchronized (mObserver){
            mObserver.remove(observer);
        }
    }

    private void resetRegister(){
        synchronized (mObserver){
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                entry.getValue().resetRetry();
            }
        }
    }

    private boolean hasPendingRegister() {
        synchronized (mObserver){
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                if (entry.getValue().needRetry()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * SpService 异常退出
     */
    private void onBinderDied(){
        // Runs on the binder thread that delivers the death notice; the schedule calls only post
        // messages, so the real work moves to the handler thread.
        SdkLog.i("server died");
        resetRegister();
        scheduleTryReRegister();
        // The old link ended with the dead binder, so a new one is made on the restarted service;
        // until it is published the lookup fails and the attempt repeats every second.
        scheduleListenDeath();
    }

    /**
     * An unrecognized type returns true, so it is marked done and never retried. Process observers
     * expect a List<String> cookie; system state observers expect a List of records.
     */
    private boolean callRegister(String owner, IInterface observer, Object cookie){
        // 根据不同类型调用不同的接口
        if(observer instanceof ISpActivityObserver){
            return SpAms.getInstance().reRegisterActivityObserver(owner, (ISpActivityObserver)observer);
        } else if(observer instanceof ISpProcessObserver){
            // Unchecked cast: the cookie must be the List<String> stored when this process
            // observer was registered.
            return SpProcessManager.getInstance().reRegisterProcessObserver(owner, (ISpProcessObserver)observer, (List<String>)cookie);
        } else if(observer instanceof ISpMiscObserver){
            return SpAms.getInstance().reRegisterMiscObserver(owner, (ISpMiscObserver)observer);
        } else if(observer instanceof ISpSystemStateObserver){
            return SpSystemStateManagerImpl.reRegisterSystemStateObserver(owner, (ISpSystemStateObserver)observer, (List<SpSystemStateManager.SystemStateRecord>)cookie);
        }
        SdkLog.e("Can not match Observer!");
        return true;
    }

    /**
     * Holds mObserver for the whole pass, remote calls included, so register and unregister on
     * other threads wait. A true result ends an entry's retries and false costs one; for example,
     * three failed passes take it from 10 to 7, and a success on the fourth sets it to 0.
     */
    private void doRegister(ISpServiceManager server){
        synchronized (mObserver){
            Iterator<Map.Entry<IInterface, ObserverData>> it = mObserver.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<IInterface, ObserverData> entry = it.next();
                ObserverData od = entry.getValue();
                if(od.needRetry()){
                    if(callRegister(od.owner, od.observer, od.cookie))
                        od.retriedAndSuccess();
                    else
                        od.retriedOnce();
                }
            }
        }
    }

    /**
     * An equal record already cached is removed before the new one is appended, so one copy is
     * kept, the newest instance at the end. Null or empty input is ignored.
     */
    public void addProtectList(List<SpProtectRecord>protectList) {
        if (protectList != null && protectList.size() > 0) {
            synchronized (mProtectAllList) {
                for (SpProtectRecord record:protectList) {
                    if (mProtectAllList.contains(record)) {
                        mProtectAllList.remove(record);
                    }
                    mProtectAllList.add(record);
                }
            }
        }
    }

    public void removeProtectList(List<SpProtectRecord>protectList) {
        if (protectList != null && protectList.size() > 0) {
            synchronized (mProtectAllList) {
                for (SpProtectRecord record:protectList) {
                    if (mProtectAllList.contains(record)) {
                        mProtectAllList.remove(record);
                    }
                }
            }
        }
    }

    public void removeAllProtectList() {
        synchronized (mProtectAllList) {
            mProtectAllList.clear();
        }
    }

    private void doReAddProtect(ISpServiceManager server) {
        SdkLog.i("doReAddProtect");
        synchronized (mProtectAllList) {
            if (mProtectAllList != null && mProtectAllList.size() > 0) {
                Iterator<SpProtectRecord> it = mProtectAllList.iterator();
                while(it.hasNext()) {
                    SpProtectRecord protectRecord = it.next();
                    if (protectRecord == null) {
                        SdkLog.e("protect Record is null");
                        continue;
                    }
                    // Records with positive remaining time get their timeout rewritten to that
                    // remainder; any other record, for example one with 0 left, is dropped from
                    // the cache and not sent.
                    int reTime = protectRecord.getReTime();//计算剩余保护时间
                    if (reTime > 0) {
                        protectRecord.timeout = reTime;
                    } else {
                        it.remove();
                        SdkLog.e("protect Record is timeout");
                    }
                }
                // Sends the whole pruned cache with isReAdd true, under the mProtectAllList lock.
                // This happens on every pass that finds the service, including extra passes queued
                // for pending observers.
                SuperSdk.getInstance().getProtectManager().doAddProtectList(true, android.os.Process.myUid(), android.os.Process.myPid(), SuperSdk.getInstance().getModulePackageName(), mProtectAllList);
            } else {
                SdkLog.e("protect list is null");
            }
        }
    }

    private ISpServiceManager getService(){
        IBinder b = ServiceManagerDelegate.getInstance().checkService(IISpServiceManager.SERVICE_NAME);
        if(b != null)
            return SpServiceStub.asInterface(b);
        return null;
    }

    private void handleListenDeath(){
        try {
            // checkService can return null while the service is not published; linkToDeath then
            // throws NullPointerException, which the catch below turns into another attempt.
            IBinder server = ServiceManagerDelegate.getInstance().checkService(IISpServiceManager.SERVICE_NAME);
            server.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    onBinderDied();
                }
            }, 0);
        } catch (Exception e) {
            SdkLog.w("linkToDeath failed", e);
            scheduleListenDeath();
        }
    }

    /**
     * removeMessages first keeps at most one pending message, so repeated calls restart the
     * one-second delay instead of stacking attempts.
     */
    private void scheduleListenDeath(){
        if(mHandler != null) {
            mHandler.removeMessages(H.WHAT_LISTEN_DEATH);
            mHandler.sendEmptyMessageDelayed(H.WHAT_LISTEN_DEATH, 1000);
        }
    }

    /**
     * Observers are replayed before protect records. Once every observer has succeeded or run out
     * of retries and the service was found, no further pass is queued until the next death.
     */
    private void handleReRegister(){
        ISpServiceManager server =  getService();
        if(server != null){
            doRegister(server);
        }
        if(server != null) {
            doReAddProtect(server);
        }

        if(server == null || hasPendingRegister()){
            scheduleTryReRegister();
        }
    }

    private void scheduleTryReRegister(){
        if(mHandler != null) {
            mHandler.removeMessages(H.WHAT_TRY_REREGISTER);
            mHandler.sendEmptyMessageDelayed(H.WHAT_TRY_REREGISTER, 1000);
        }
    }

    private class ObserverData{
        String owner; // 包名
        IInterface observer; // 需要再注册的observer
        Object cookie; // 其他额外变量
        int leftRetryTimes; // 剩余重试次数

        private ObserverData(String owner, IInterface observer, Object cookie){
            this.owner = owner;
            this.observer = observer;
            this.cookie = cookie;
            this.leftRetryTimes = MAX_RETRY_TIMES;
        }

        private void resetRetry(){
            leftRetryTimes = MAX_RETRY_TIMES;
        }
        
        /**
         * Stops at 0: the tenth failure logs once and needRetry turns false.
         */
        private void retriedOnce(){
            if(leftRetryTimes > 0)
                leftRetryTimes--;
            if(leftRetryTimes == 0){
                SdkLog.e("Retried failed");
            }
        }
        
        private void retriedAndSuccess(){
            leftRetryTimes = 0;
        }
        
        private boolean needRetry(){
            return leftRetryTimes > 0;
        }
    }

    private class H extends Handler{
        private static final int WHAT_LISTEN_DEATH = 1;
        private static final int WHAT_TRY_REREGISTER = 2;

        private H(Looper looper){
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_LISTEN_DEATH:
                    handleListenDeath();
                    break;
                case WHAT_TRY_REREGISTER:
                    handleReRegister();
                    break;
            }
        }
    }
}
