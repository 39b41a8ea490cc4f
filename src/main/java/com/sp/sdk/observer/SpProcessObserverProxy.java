/*
 * Client side of the process observer interface: each callback sends its record one-way through
 * the shared onProcessEvent, under a fixed code from 1 for process start to 5 for package death.
 * The descriptor is a literal string and the codes are plain numbers, so the receiving side must
 * use the same string and numbering.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

public class SpProcessObserverProxy implements ISpProcessObserver {

    private IBinder mRemote;

    public SpProcessObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Writes 1 followed by the record's own fields, or just 0 for null. This is the same layout
     * writeTypedObject produces, so a reader using readTypedObject can decode it.
     */
    private void onProcessEvent(Parcelable r, int code) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.common.SpProcessObserver");
            if (null != r) {
                data.writeInt(1);
                r.writeToParcel(data, 1);
            }else {
                data.writeInt(0);
            }
            mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException re) {
            SdkLog.e("onProcessEvent proxy failed", re);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onProcessStart(SpProcessRecord r) {
        // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, so codes 1 to 5 occupy the first five user
        // transaction codes.
        onProcessEvent(r, 1);
    }

    @Override
    public void onProcessDied(SpProcessRecord r) {
        onProcessEvent(r, 2);
    }

    @Override
    public void onForeground(SpProcessRecord r) {
        onProcessEvent(r, 3);
    }

    @Override
    public void onProcessVisible(SpProcessRecord r) {
        onProcessEvent(r, 4);
    }

    @Override
    public void onPackageDied(SpPackageRecord r) {
        // Sends a package record rather than a process record, under code 5.
        onProcessEvent(r, 5);
    }
}
