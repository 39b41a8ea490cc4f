/*
 * Client side of the gather server. It turns each call into a transaction on the remote binder.
 * getDataCenterVersionCode is synchronous: it reads the exception status, then the int. report is
 * sent one-way, with no reply parcel. Both methods recycle their parcels in finally, even when
 * transact throws.
 */
package com.sp.sdk.perf;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class GatherServerProxy implements IGatherServer {
	private final IBinder mRemote;
	public GatherServerProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public int getDataCenterVersionCode() throws RemoteException {
		int result = -1;
		// No interface token is written here, and the stub's version case does not enforce one.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			mRemote.transact(IPerfGatherServer.TRANSACTION_getDataCenterVersionCode, data, reply, 0);
			// Rethrows any exception the server wrote, before the int result is read.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void report(String tag, int dataVer, int serialno, ArgPack argPack)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(IIGatherServer.DESCRIPTOR);
			data.writeString(tag);
			data.writeInt(dataVer);
			data.writeInt(serialno);
			argPack.writeToParcel(data, 0);
			// FLAG_ONEWAY returns without waiting for the server, so the reply is null and
			// server-side errors are not seen.
			mRemote.transact(IPerfGatherServer.TRANSACTION_report, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

}
