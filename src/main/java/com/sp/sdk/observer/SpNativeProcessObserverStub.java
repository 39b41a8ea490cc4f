/*
 * Server side of the native process observer interface: onTransact reads one typed
 * SpNativeProcessRecord per transaction and calls onNativeProcessStart or onNativeProcessDied
 * depending on the code. asInterface returns the local object for a binder in this process and a
 * SpNativeProcessObserverProxy otherwise.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpNativeProcessRecord;

public abstract class SpNativeProcessObserverStub extends Binder implements ISpNativeProcessObserver {
    public SpNativeProcessObserverStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static ISpNativeProcessObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // instanceof is false for null, so no separate null check is needed before the cast.
        if (iin instanceof ISpNativeProcessObserver) {
            SdkLog.i("native process observer local same package");
            return (ISpNativeProcessObserver)iin;
        }

        SdkLog.i("native process observer remote diff package");
        return new SpNativeProcessObserverProxy(obj);
    }

    public static final String DESCRIPTOR = "com.vivo.common.SpNativeProcessObserver";
    /**
     * Start uses FIRST_CALL_TRANSACTION and death uses the next code. The proxy sends these same
     * constants, so a change here applies to both sides.
     */
    public static final int TRANSACTION_onNativeProcessStart = (IBinder.FIRST_CALL_TRANSACTION);
    public static final int TRANSACTION_onNativeProcessDied = (IBinder.FIRST_CALL_TRANSACTION + 1);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onNativeProcessStart: {
                data.enforceInterface(DESCRIPTOR);
                SpNativeProcessRecord r = data.readTypedObject(SpNativeProcessRecord.CREATOR);
                // A record sent as null is read but triggers no callback, and the transaction is
                // still reported as handled.
                if (null != r) {
                    onNativeProcessStart(r);
                }
                return true;
            }
            case TRANSACTION_onNativeProcessDied: {
                data.enforceInterface(DESCRIPTOR);
                SpNativeProcessRecord r = data.readTypedObject(SpNativeProcessRecord.CREATOR);
                if (null != r) {
                    onNativeProcessDied(r);
                }
                return true;
            }
            default: {
                // Other codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
