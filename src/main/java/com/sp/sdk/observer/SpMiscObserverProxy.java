/*
 * Client side of the misc observer binder interface: it packs an action string and a Bundle into a
 * one-way transaction on the remote binder. The action is written through ParcelUtils, so
 * SpMiscObserverStub must read it with the matching ParcelUtils call before reading the Bundle.
 */
package com.sp.sdk.observer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.util.ParcelUtils;

public class SpMiscObserverProxy implements ISpMiscObserver {
    private IBinder mRemote;

    public SpMiscObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onMiscCallBack(String action, Bundle data) {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken(SpMiscObserverStub.DESCRIPTOR);
            ParcelUtils.writeString(_data, action);
            // A null Bundle is allowed; writeBundle marks it so that readBundle returns null.
            _data.writeBundle(data);
            mRemote.transact(SpMiscObserverStub.TRANSACTION_onMiscCallBack, _data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e){
            SdkLog.e("onMiscCallBack proxy failed", e);
        } finally {
            _data.recycle();
        }
    }
}
