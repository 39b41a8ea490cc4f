/*
 * Holds one process-wide instance that forwards observer register and unregister calls to the
 * ISpAms fetched from SpServiceBinderMgr. A first registration that succeeds is recorded in
 * SpObserverReRegisterMgr, and the reRegister methods register again without recording. A
 * successful unregistration removes the record. A missing service or any exception is logged and
 * returned as false, so these methods never throw to callers.
 */
package com.sp.sdk.ams;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;

/**
 * Activity 和 misc observer 的注册管理
 */
public class SpAms {
    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once by JVM class initialization.
     */
    public static SpAms getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final SpAms INSTANCE = new SpAms();
    }

    private SpAms() {
    }

    /**
     * 注册 activity 观察者
     *
     * @return true成功,false 失败
     */
    public boolean registerActivityObserver(String myPackageName, ISpActivityObserver observer) {
        return doRegisterActivityObserver(false, myPackageName, observer);
    }

    /**
     * Called by SpObserverReRegisterMgr after the service restarts; the observer is not recorded
     * again.
     */
    public boolean reRegisterActivityObserver(String myPackageName, ISpActivityObserver observer) {
        return doRegisterActivityObserver(true, myPackageName, observer);
    }

    private boolean doRegisterActivityObserver(boolean isRetry, String myPackageName, ISpActivityObserver observer) {
        // The service is fetched anew on every call, so after a restart the current binder is
        // used; null means no service is available right now.
        ISpAms server = SpServiceBinderMgr.getInstance().getAms();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            boolean ret = server.registerActivityObserver(myPackageName, observer);
            // Records only first-time successes. For example, registerActivityObserver returning
            // true adds one record, while reRegisterActivityObserver passes isRetry true and adds
            // none, so replaying a registration cannot duplicate it.
            if (!isRetry && ret) {
                SpObserverReRegisterMgr.getInstance().register(myPackageName, observer, null);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerActivityObserver failed!", e);
        }
        return false;
    }

    public boolean unregisterActivityObserver(ISpActivityObserver observer) {
        ISpAms server = SpServiceBinderMgr.getInstance().getAms();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            boolean ret = server.unregisterActivityObserver(observer);
            // The record is dropped only when the service confirms removal; on false or an
            // exception the record stays.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().unregister(observer);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("unregisterActivityObserver failed!", e);
        }
        return false;
    }

    /**
     * 注册 misc 观察者
     *
     * @return true成功,false 失败
     */
    public boolean registerMiscObserver(String myPackageName, ISpMiscObserver observer) {
        return doRegisterMiscObserver(false, myPackageName, observer);
    }

    /**
     * Used for replaying after a service restart: it registers with the service but leaves the
     * existing record as it is.
     */
    public boolean reRegisterMiscObserver(String myPackageName, ISpMiscObserver observer) {
        return doRegisterMiscObserver(true, myPackageName, observer);
    }

    private boolean doRegisterMiscObserver(boolean isRetry, String myPackageName, ISpMiscObserver observer) {
        ISpAms server = SpServiceBinderMgr.getInstance().getAms();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            boolean ret = server.registerMiscObserver(myPackageName, observer);
            // Same rule as for activity observers: only a first-time success is recorded.
            if (!isRetry && ret) {
                SpObserverReRegisterMgr.getInstance().register(myPackageName, observer, null);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("registerMiscObserver failed!", e);
        }
        return false;
    }

    public boolean unregisterMiscObserver(ISpMiscObserver observer) {
        ISpAms server = SpServiceBinderMgr.getInstance().getAms();
        if (server == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            boolean ret = server.unregisterMiscObserver(observer);
            // As with activity observers, the record is removed only after the service returns
            // true.
            if (ret) {
                SpObserverReRegisterMgr.getInstance().unregister(observer);
            }
            return ret;
        } catch (Exception e) {
            SdkLog.e("unregisterMiscObserver failed!", e);
        }
        return false;
    }
}
