/*
 * Extends RemoteCallbackList to cap how many callbacks one owner package may hold. A side map from
 * each callback's binder to an SpCookie of owner and caller cookie is checked before registering.
 * That SpCookie is what the base class stores, and getBroadcastCookie unwraps it so broadcasts see
 * the caller's cookie. Entries leave the map on unregister, on a refused base register and when
 * the remote process dies.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @hide
 */
public class SpRemoteCallbackList<E extends IInterface> extends RemoteCallbackList<E>{
    /**
     * Counted per owner string across all of its binders.
     */
    private static final int MAX_CALLBACKS = 5;
    private HashMap<IBinder, SpCookie> mRegisterCounter = new HashMap<>();
    
    /**
     * Linear scan over the map; callers hold the mRegisterCounter lock.
     */
    private int countForPackage(String owner) {
        int count = 0;
        for (SpCookie sc:mRegisterCounter.values()) {
            if (sc.owner.equals(owner)) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Check and insert share one lock, so two threads cannot both pass at four entries and make
     * six. An owner already at five is refused even when this binder is one of its own, since that
     * entry is counted too.
     */
    private SpCookie checkThenIncrease(String owner, IBinder remote, Object cookie) {
        synchronized (mRegisterCounter) {
            if (countForPackage(owner) >= MAX_CALLBACKS) {
                return null;
            }
            SpCookie newCookie = new SpCookie(owner, cookie);
            mRegisterCounter.put(remote, newCookie);
            return newCookie;
        }
    }
    
    private void decrease(IBinder remote) {
        synchronized (mRegisterCounter) {
            mRegisterCounter.remove(remote);
        }
    }
    
    public boolean spRegister(String owner, E callback, Object cookie) {
        if (TextUtils.isEmpty(owner) || callback == null) {
            return false;
        }
        SpCookie newSpCookie = checkThenIncrease(owner, callback.asBinder(), cookie);
        if (newSpCookie == null) {
            SdkLog.e(owner + " register too many callbacks");
            return false;
        }
        // The map entry is rolled back when the base list refuses the callback, so the limit
        // counts only callbacks that are really registered.
        if (!register(callback, newSpCookie)) {
            decrease(callback.asBinder());
            return false;
        }
        return true;
    }
    
    public boolean spUnregister(E callback) {
        if (callback != null) {
            decrease(callback.asBinder());
            unregister(callback);
            return true;
        }
        return false;
    }

    /**
     * With records, removes them from the callback's cached list and registers it again with the
     * rest under the same owner; with a null callback or null records it falls back to
     * spUnregister. Returns false when the callback has no entry.
     */
    public boolean spUnregisterSystemState(E callback, List<SpSystemStateManager.SystemStateRecord>records) {
        if (callback != null && records != null) {
            dumpSpCookieTest();
            synchronized (mRegisterCounter) {
                SpCookie sourceCookie = mRegisterCounter.get(callback.asBinder());
                List<SpSystemStateManager.SystemStateRecord>sourceRecords = new ArrayList<>();
                if (sourceCookie != null) {
                    if (sourceCookie.cookie instanceof List) {
                        for (Object o:((List<?>) sourceCookie.cookie)) {
                            sourceRecords.add(((SpSystemStateManager.SystemStateRecord) o));
                        }
                    }
                    // Matching uses the record type's equals; an empty remainder still registers
                    // the callback, with an empty list.
                    sourceRecords.removeAll(records);
                    // The callback's own entry is dropped first, so it does not count against its
                    // owner's limit. spRegister takes mRegisterCounter again through
                    // checkThenIncrease; the monitor is reentrant.
                    decrease(callback.asBinder());
                    return spRegister(sourceCookie.owner, callback, sourceRecords);
                }
            }
        } else {
            return spUnregister(callback);
        }
        return false;
    }

    @Override
    public void onCallbackDied(E callback, Object cookie) {
        SdkLog.d("onCallbackDied " + (cookie == null ? "null" : ((SpCookie)cookie).owner));
        if (callback != null) {
            decrease(callback.asBinder());
        }
    }

    @Override
    public Object getBroadcastCookie(int index) {
        // The stored cookie is the SpCookie, so the caller's own cookie is unwrapped here; a null
        // stored cookie gives null.
        Object cookie = super.getBroadcastCookie(index);
        if (cookie != null) {
            SpCookie spCookie = (SpCookie) cookie;
            return spCookie.cookie;
        }
        return null;
    }

    private void dumpSpCookieTest() {
        synchronized (mRegisterCounter) {
            int N = mRegisterCounter.size();
            int i = 1;
            for (IBinder remote:mRegisterCounter.keySet()) {
                SdkLog.d(i++ + " in " + N + ", " + remote + " : owner:" + mRegisterCounter.get(remote).owner + " cookie:" + mRegisterCounter.get(remote).cookie);
            }
        }
    }

    private class SpCookie {
        String owner;
        Object cookie;
        
        SpCookie(String owner, Object cookie) {
            this.owner = owner;
            this.cookie = cookie;
        }
    }
}
