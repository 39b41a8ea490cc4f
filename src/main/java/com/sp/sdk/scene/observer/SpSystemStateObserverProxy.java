/*
 * Sends observer notifications to a remote binder. onNotify logs the scene codes and hands them to
 * transactEvent, which writes the interface token, major, minor and extras into a parcel and fires
 * a one-way transaction.
 */
package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;

public class SpSystemStateObserverProxy implements ISpSystemStateObserver {

    private IBinder mRemote;

    public  SpSystemStateObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private void transactEvent(int major, int minor, Bundle extra, int code) {
        Parcel data = Parcel.obtain();
        try {
            SdkLog.i("SceneEventObserverProxy transactEvent major: " + major
                + ", code: " + code
                + ", extra: " + (extra != null ? extra.toString() : "null"));
            // The token and field order must match what the stub's onTransact enforces and reads
            // for the same code.
            data.writeInterfaceToken("com.vivo.common.SceneEventObserver");
            data.writeInt(major);
            data.writeInt(minor);
            data.writeBundle(extra);
            // One-way with no reply parcel, so the call returns without waiting for the observer.
            // The parcel is recycled in finally whether or not this throws.
            mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("transactEvent proxy failed", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onNotify(int major, int minor, Bundle extra) {
        SdkLog.i("major scene: " + major 
                + ", minor scene: " + minor
                + ", extra: " + (extra != null ? extra.toString() : "null"));
        // transaction code 1 is onNotify
        transactEvent(major, minor, extra, 1);
    }

}
