/*
 * Client side of the native process observer interface. Both callbacks share transactEvent, which
 * writes the descriptor token and the record and sends them one-way; the transaction code selects
 * start or death. The codes come from SpNativeProcessObserverStub, so both sides use the same
 * numbers.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpNativeProcessRecord;

public class SpNativeProcessObserverProxy implements ISpNativeProcessObserver {
    private final IBinder mRemote;

    public SpNativeProcessObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * A null record is written as an absent marker; the stub then reads null and skips the
     * callback.
     */
    private void transactEvent(Parcelable r, int code){
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(SpNativeProcessObserverStub.DESCRIPTOR);
            data.writeTypedObject(r, 1);
            // One-way, so the call does not wait for the remote handler and receives no reply.
            mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e){
            SdkLog.e("transactEvent proxy failed", e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onNativeProcessStart(SpNativeProcessRecord r) {
        transactEvent(r, SpNativeProcessObserverStub.TRANSACTION_onNativeProcessStart);
    }

    @Override
    public void onNativeProcessDied(SpNativeProcessRecord r) {
        transactEvent(r, SpNativeProcessObserverStub.TRANSACTION_onNativeProcessDied);
    }
}
