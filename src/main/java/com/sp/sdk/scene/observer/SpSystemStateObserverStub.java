/*
 * Receiving side of the observer interface: a subclass implements onNotify, and onTransact unpacks
 * incoming transactions into that call. asInterface turns any binder into the interface, using the
 * object itself when it lives in this process and a proxy otherwise.
 */
package com.sp.sdk.scene.observer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpSystemStateObserverStub extends Binder implements ISpSystemStateObserver {
    
    public SpSystemStateObserverStub() {
        // Registers this object under the descriptor, which lets queryLocalInterface in
        // asInterface find it and skip the proxy.
        this.attachInterface(this, "com.vivo.common.SceneEventObserver");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Cast an IBinder object into an ISpSystemStateObserver interface, generating
     * a proxy if needed.
     */
    public static ISpSystemStateObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        
        IInterface local = obj.queryLocalInterface("com.vivo.common.SceneEventObserver");
        if (local != null && local instanceof ISpSystemStateObserver) {
            return (ISpSystemStateObserver) local;
        }
        return new SpSystemStateObserverProxy(obj);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.vivo.common.SceneEventObserver");
                return true;
            }
            
            // onNotify
            case 1: {
                // Rejects a parcel whose token differs from the descriptor. The reads follow the
                // proxy's write order of major, minor, extras.
                data.enforceInterface("com.vivo.common.SceneEventObserver");
                int major = data.readInt();
                int minor = data.readInt();
                Bundle extra = data.readBundle();
                onNotify(major, minor, extra);
                return true;
            }
        }
        
        // Codes other than these two go to the default Binder handling.
        return super.onTransact(code, data, reply, flags);
    }

}
