/*
 * Server side of the activity observer binder interface: a subclass implements onActivityStart,
 * and onTransact unpacks incoming parcels into that call. asInterface returns the local object
 * when queryLocalInterface finds one under DESCRIPTOR. Otherwise it returns a
 * SpActivityObserverProxy, which writes the same fields in the same order.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpProcessRecord;

public abstract class SpActivityObserverStub extends Binder implements ISpActivityObserver {
    public SpActivityObserverStub() {
        // Attaching under DESCRIPTOR is what lets queryLocalInterface return this object to
        // in-process callers, and asInterface relies on that.
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static ISpActivityObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ISpActivityObserver) {
            SdkLog.i("observer local same package");
            return (ISpActivityObserver)iin;
        }

        SdkLog.i("observer remote diff package");
        return new SpActivityObserverProxy(obj);
    }

    /**
     * Must be identical on both sides, because enforceInterface rejects a parcel whose token
     * differs.
     */
    public static final String DESCRIPTOR = "com.vivo.common.SpActivityObserver";
    static final int TRANSACTION_onActivityStart = (IBinder.FIRST_CALL_TRANSACTION + 0);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onActivityStart: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                // These reads mirror the proxy's writes one for one; changing the order or type on
                // either side would garble every later field.
                SpProcessRecord r = data.readTypedObject(SpProcessRecord.CREATOR);
                String intentComponentName = data.readString();
                String hostingType = data.readString();
                int pid = data.readInt();
                SpProcessRecord callerApp = data.readTypedObject(SpProcessRecord.CREATOR);
                int callingPid = data.readInt();
                // Only 1 maps to true; any other value counts as false.
                boolean isHome = (1 == data.readInt());
                onActivityStart(userId, r, intentComponentName, hostingType, pid, callerApp, callingPid, isHome);
                return true;
            }
            default: {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
