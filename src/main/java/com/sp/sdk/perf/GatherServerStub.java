/*
 * Server-side base for the gather server; subclasses supply getDataCenterVersionCode and report.
 * asInterface returns the local object when the binder is in this process, or otherwise a
 * GatherServerProxy. onTransact maps the first call code to the version query and the next code to
 * report. It unmarshals arguments in exactly the order the proxy writes them.
 */
package com.sp.sdk.perf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;

public abstract class GatherServerStub extends Binder implements
		IGatherServer {
	public GatherServerStub(){
		attachInterface(this, IIGatherServer.DESCRIPTOR);
	}

	static public IGatherServer asInterface(IBinder obj) {
		if(obj == null) {
			return null;
		}
		IInterface local = obj.queryLocalInterface(IIGatherServer.DESCRIPTOR);
		// instanceof is false for a null local interface, so no separate null check is needed.
		if(local instanceof IGatherServer) {
			SdkLog.i("local same package");
			return (IGatherServer) local;
		}
		SdkLog.i("remote diff package");
		return new GatherServerProxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION : {
				reply.writeString(IIGatherServer.DESCRIPTOR);
				return true;
			}
			case IIGatherServer.TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER : {
				int result = getDataCenterVersionCode();
				// writeNoException before the int matches the proxy reading the exception status
				// first and the result second.
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case IIGatherServer.TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER+1: {
				// Reads follow the proxy's write order: token, tag, dataVer, serialno, then
				// ArgPack. Changing either side alone breaks decoding.
				data.enforceInterface(IIGatherServer.DESCRIPTOR);
				String tag = data.readString();
				int dataVer = data.readInt();
				int serialno = data.readInt();
				ArgPack pack = ArgPack.CREATOR.createFromParcel(data);
				// No reply is written because the proxy sends this call one-way.
				report(tag, dataVer, serialno, pack);
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

}
