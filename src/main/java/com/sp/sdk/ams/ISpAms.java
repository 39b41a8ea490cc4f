/*
 * Lists the calls a service manager object answers (activity and misc observers, bundles, game
 * scene, monkey test and package kill), each paired with a fixed transaction code. SpAms fetches
 * an implementation from SpServiceBinderMgr and uses only the observer register and unregister
 * calls, taking their boolean result as success.
 */
package com.sp.sdk.ams;

import android.os.Bundle;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;

/**
 * Activity, misc and package calls of the service. The codes 3001 to 3009 must match the service
 * side.
 */
public interface ISpAms extends IISpServiceManager {
    /**
     * There is one code per method, counting up from 3001 in the order the methods are declared
     * below.
     */
    public static final int TRANSACTION_registerActivityObserver = 3001;
    public static final int TRANSACTION_unregisterActivityObserver = 3002;
    public static final int TRANSACTION_isMonkeyTesting = 3003;
    public static final int TRANSACTION_setGameSecen = 3004;
    public static final int TRANSACTION_setBundle = 3005;
    public static final int TRANSACTION_getBundle = 3006;
    public static final int TRANSACTION_registerMiscObserver = 3007;
    public static final int TRANSACTION_unregisterMiscObserver = 3008;
    public static final int TRANSACTION_killPackage = 3009;

    /**
     * Returns true when the service accepted the observer; SpAms records the observer for
     * re-registration only on true.
     */
    boolean registerActivityObserver(String myPackageName, ISpActivityObserver observer);

    boolean unregisterActivityObserver(ISpActivityObserver observer);

    boolean isMonkeyTesting();

    void setGameSecen(String pkgName, String procName, int uid, int pid, int isGame);

    boolean setBundle(String key, Bundle params);

    Bundle getBundle(String key);

    boolean registerMiscObserver(String myPackageName, ISpMiscObserver observer);

    boolean unregisterMiscObserver(ISpMiscObserver observer);

    void killPackage(SpCallerRecord caller, String packageName, String reason, int userId,
            boolean cancelNotification, boolean removeActivity, boolean killEvenForeground, boolean useForceStop);
}
