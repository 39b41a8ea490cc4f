/*
 * Hands the remote service to callers as each of its manager interfaces and caches it in mRemote.
 * Every getter returns the same ISpServiceManager object, so that type implements all of these
 * interfaces. A cache miss looks the binder up, polling for about four seconds on the first lookup
 * only. The result is kept once a death link is in place, and the death listener clears the cache
 * so the next getter looks up again.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.perfdata.ISpPerfDataManager;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.silent.ISpSilentRebootManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

/**
 * 主要是提供获取对应一些功能的管理器接口
 * @hide
 */
public class SpServiceBinderMgr {
    /**
     * volatile because getters read it without a lock while the death listener clears it on a
     * binder thread.
     */
    private volatile ISpServiceManager mRemote; // servicemanager远程接口
    /**
     * Set once the first lookup finishes, found or not, so only that first call polls and sleeps.
     */
    private boolean hasCheckServiceRetried = false;
    private boolean mDeathListening = false;
    private final DeathListener mLinster = new DeathListener();

    private SpServiceBinderMgr(){ }

    private static class Instance{
        private static final SpServiceBinderMgr INSTANCE = new SpServiceBinderMgr();
    }
    
    public static SpServiceBinderMgr getInstance(){
        return Instance.INSTANCE;
    }
    
    /**
     * 获取进程管理器
     */
    public ISpProcessManager getProcessManager(){
        // Returns null when the service cannot be found and nothing is cached; callers must check.
        if(mRemote != null)
            return mRemote;
        return getService();
    }

    /**
     * 获取AMS的接口
     */
    public ISpAms getAms(){
        if(mRemote != null)
            return mRemote;
        return getService();
    }

    /**
     * 获取上报场景的接口
     */
    public ISpSceneEventManager getSceneEventManager() {
        if(mRemote != null)
            return mRemote;
        return getService();
    }

    /**
     * 获取获取系统状态的接口
     */
    public ISpSystemStateManager getSystemStateManager() {
        if(mRemote != null) {
            return mRemote;
        }
        return getService();
    }

    /**
     * 获取保护管理器
     */
    public ISpProtectManager getProtectManager() {
        if(mRemote != null) {
            return mRemote;
        }
        return getService();
    }

    /**
     * 加速相关接口
     */
    public ISpSpeedUpManager getSpeedUpManager() {
        if(mRemote != null) {
            return mRemote;
        }
        return getService();
    }

    /**
     * 获取性能数据的接口
     */
    public ISpPerfDataManager getPerfDataManager() {
        if(mRemote != null) {
            return mRemote;
        }
        return getService();
    }

    public ISpSilentRebootManager getSilentRebootManager() {
        if(mRemote != null) {
            return mRemote;
        }
        return getService();
    }

    /**
     * 获取由SpService暴露的接口
     */
    private ISpServiceManager getService() {
        // Each failed check adds one to retryCnt and sleeps 200 ms; the check that brings it to 21
        // breaks without sleeping. That makes at most 21 checks and 20 sleeps, about 4 seconds, on
        // the calling thread.
        int retryCnt = 0;
        IBinder b;

        if(!hasCheckServiceRetried) {
            while(true) {
                b = ServiceManagerDelegate.getInstance().checkService(IISpServiceManager.SERVICE_NAME);
                if (b != null) {
                    if (retryCnt > 0) {
                        SdkLog.e("check sps_rms successed, has retried count=" + retryCnt);
                    }
                    hasCheckServiceRetried = true;
                    break;
                } else {
                    SdkLog.e("check sps_rms failed, retried count=" + retryCnt);
                    retryCnt++;
                    if (retryCnt > 20) {
                        hasCheckServiceRetried = true;

                        SdkLog.e("check sps_rms finally failed, retried count=" + retryCnt);
                        break;
                    }
                    SystemClock.sleep(200);
                }
            }
        } else
            b = ServiceManagerDelegate.getInstance().checkService(IISpServiceManager.SERVICE_NAME);
        // The binder is cached only when linkToDeathIfNeed reports a death link, so a binder that
        // is already dead is not kept.
        if(b != null && linkToDeathIfNeed(b)){
            mRemote = SpServiceStub.asInterface(b);
        }
        // Without a new binder this returns whatever is cached, which may be null.
        return mRemote;
    }
    
    /**
     * Keeps a single death link. The flag is set before linking and cleared if linkToDeath throws,
     * so the next getService tries again. Returns false when linkToDeath throws: the binder is dead
     * already and is not kept.
     */
    private boolean linkToDeathIfNeed(IBinder binder) {
        synchronized (this) {
            if (!mDeathListening) {
                mDeathListening = true;
                try {
                    binder.linkToDeath(mLinster, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mDeathListening = false;
                }
            }
            return mDeathListening;
        }
    }
    
    private class DeathListener implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            SdkLog.e("SpService has died");
            // Same lock as linkToDeathIfNeed, so clearing the flag and the cache cannot interleave
            // with a new link being made.
            synchronized (SpServiceBinderMgr.this) {
                mDeathListening = false;
                mRemote = null;
            }
        }
    }
}
