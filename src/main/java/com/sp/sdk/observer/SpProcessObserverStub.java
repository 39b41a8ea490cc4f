/*
 * Binder base class that receives process and package lifecycle callbacks from another process and
 * hands each one to the abstract observer methods that subclasses implement. asInterface gives
 * callers either the same-process object or a proxy that wraps the binder. onTransact decodes
 * codes 1 to 5. Each code checks the interface token, then reads an int presence flag. It
 * unmarshals a process or package record and calls the matching callback only when that flag is
 * non-zero. Other codes fall through to the default Binder handling.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

public abstract class SpProcessObserverStub extends Binder implements ISpProcessObserver {
	public SpProcessObserverStub() {
		// Registering this object under the descriptor makes queryLocalInterface return it for
		// callers in the same process. Those callers then skip marshalling.
		attachInterface(this, "com.vivo.common.SpProcessObserver");
	}

	public IBinder asBinder() {
		return this;
	}

	public static ISpProcessObserver asInterface(IBinder obj) {
		if(obj == null) {
			return null;
		}
		// A non-null result means the binder lives in this process. Otherwise the binder is
		// wrapped in a proxy that marshals calls.
		IInterface local = obj.queryLocalInterface("com.vivo.common.SpProcessObserver");
		if(local != null && (local instanceof ISpProcessObserver)) {
			SdkLog.i("observer local same package");
			return (ISpProcessObserver)local;
		}
		SdkLog.i("observer remote diff package");
		return new SpProcessObserverProxy(obj);
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.vivo.common.SpProcessObserver");
			return true;
		}
		
		case 1: {
			data.enforceInterface("com.vivo.common.SpProcessObserver");
			SpProcessRecord start = null;
			// A zero flag means the sender wrote a null record. The callback is skipped, but the
			// transaction still returns true as handled.
			if(0 != data.readInt()) {
				start = SpProcessRecord.CREATOR.createFromParcel(data);
				onProcessStart(start);
			}
			return true;
		}
		
		case 2: {
			data.enforceInterface("com.vivo.common.SpProcessObserver");
			SpProcessRecord start = null;
			if(0 != data.readInt()) {
				start = SpProcessRecord.CREATOR.createFromParcel(data);
				onProcessDied(start);
			}
			return true;
		}
		
		case 3: {
		    data.enforceInterface("com.vivo.common.SpProcessObserver");
		    SpProcessRecord start = null;
		    if(0 != data.readInt()) {
		        start = SpProcessRecord.CREATOR.createFromParcel(data);
		        onForeground(start);
		    }
		    return true;
		}
		
		case 4: {
		    data.enforceInterface("com.vivo.common.SpProcessObserver");
		    if(0 != data.readInt()) {
		        // Same flag-then-record layout as the other cases, but without a local variable.
		        onProcessVisible(SpProcessRecord.CREATOR.createFromParcel(data));
		    }
		    return true;
		}
		
		case 5: {
			data.enforceInterface("com.vivo.common.SpProcessObserver");
			SpPackageRecord start = null;
			if(0 != data.readInt()) {
				start = SpPackageRecord.CREATOR.createFromParcel(data);
				onPackageDied(start);
			}
			return true;
		}
		}
		// Codes not listed here, such as ping or dump, get the default Binder behaviour.
		return super.onTransact(code, data, reply, flags);
	}

}
