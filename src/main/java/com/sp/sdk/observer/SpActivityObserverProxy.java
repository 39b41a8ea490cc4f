/*
 * Client side of the activity observer binder interface: it turns an onActivityStart call into a
 * one-way transaction on the remote binder. The fields must be written in the same order and with
 * the same types that SpActivityObserverStub reads them, after the shared descriptor token.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpProcessRecord;

public class SpActivityObserverProxy implements ISpActivityObserver {

    private IBinder mRemote;

    public SpActivityObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onActivityStart(int userId, SpProcessRecord r, String intentComponentName, String hostingType, int pid, SpProcessRecord callerApp, int callingPid, boolean isHome) {

        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken(SpActivityObserverStub.DESCRIPTOR);
            data.writeInt(userId);
            // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. writeTypedObject writes a presence marker
            // first, so a null record arrives as null.
            data.writeTypedObject(r, 1);
            data.writeString(intentComponentName);
            data.writeString(hostingType);
            data.writeInt(pid);
            data.writeTypedObject(callerApp, 1);
            data.writeInt(callingPid);
            // The boolean is sent as an int: 1 for true, 0 for false.
            data.writeInt(isHome ? 1 : 0);

            // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is passed
            // and errors in the remote handler are not reported back.
            mRemote.transact(SpActivityObserverStub.TRANSACTION_onActivityStart, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("onActivityStart proxy failed", e);
        } finally {
            data.recycle();
        }
    }
}
