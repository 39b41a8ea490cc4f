/*
 * Server side of the misc observer binder interface: subclasses implement onMiscCallBack, and
 * onTransact unpacks the action and Bundle that SpMiscObserverProxy sends. asInterface returns the
 * local object when queryLocalInterface finds one under DESCRIPTOR, and otherwise wraps the binder
 * in a proxy.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.util.ParcelUtils;

public abstract class SpMiscObserverStub extends Binder implements ISpMiscObserver {
    public SpMiscObserverStub() {
        this.attachInterface(this,DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static ISpMiscObserver asInterface(IBinder obj) {
        if(obj==null) {
            return null;
        }
        IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
        if(iin!=null && iin instanceof ISpMiscObserver) {
            SdkLog.i("observer local same package");
            return (ISpMiscObserver)iin;
        }

        SdkLog.i("observer remote diff package");
        return new SpMiscObserverProxy(obj);
    }

    public static final String DESCRIPTOR = "com.vivo.common.SpMiscObserver";
    static final int TRANSACTION_onMiscCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onMiscCallBack: {
                data.enforceInterface(DESCRIPTOR);
                String action = ParcelUtils.readString(data);
                // Read after the action, in the order the proxy writes them.
                Bundle bundle = data.readBundle();
                onMiscCallBack(action, bundle);
                return true;
            }
        }
        // Any code not handled above, including unknown ones, falls through to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags);
    }
}
